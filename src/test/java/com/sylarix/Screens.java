package com.sylarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.sylarix.er.a.sdk.base.ApiRetrofit;
import com.sylarix.er.a.sdk.base.ApiService;
import com.sylarix.er.a.sdk.base.BaseModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import okhttp3.RequestBody;
import okio.Buffer;
import server.BusinessServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part for the start and the tests: Robolectric records the activities that the app
 * starts but runs none of them, so this keeps the activity stack. It launches each started
 * activity of the app, pauses and stops the one below, ends the ones that finish, hands their
 * result to the activity that asked for it, and resumes the one below. An activity outside the
 * app (a system screen) is answered at once with the result that {@link #systemAnswer} gives. Like
 * a device, it creates the surfaces of the SurfaceViews that an activity shows, and removes the
 * dialogs that an ended activity leaves open.
 */
public class Screens {
    /** The result a system screen gives; by default the user agrees (RESULT_OK, Devices' answer). */
    public interface SystemAnswer {
        Intent answer(Intent request);
    }

    public SystemAnswer systemAnswer = Devices::systemAnswer;
    public int systemResultCode = Activity.RESULT_OK;

    static {
        // As on a device, bindService creates the app's service, binds it and hands its binder to
        // the connection (Robolectric's real binding).
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();

    public Screens(ActivityController<? extends Activity> first) {
        stack.add(first);
        startIntents.add(first.getIntent());
    }

    public static Screens launch(Class<? extends Activity> first) {
        return new Screens(Robolectric.buildActivity(first).setup());
    }

    /** The options of initConfig as a page gives them, pointed at the business server's stand-in. */
    public static JSONObject config(BusinessServer server, String rootUrl) {
        return JSON.parseObject("{\"rootUrl\":\"" + rootUrl + "\",\"connectTimeout\":10,\"android\":{\"ifly\":{\"apikey\":\"k\"}},"
                + "\"imageUrl\":\"" + server.imageUrl + "\",\"h5Url\":\"" + server.h5Url + "\",\"socketUrl\":\"" + server.socketUrl + "\"}");
    }

    public Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    public Activity first() {
        return stack.get(0).get();
    }

    /** The activity of the given class nearest the front, or null. */
    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).get())) {
                return type.cast(stack.get(i).get());
            }
        }
        return null;
    }

    /**
     * Clicks, as a person would, the shown view whose text is the given one: in the latest dialog
     * still showing if there is one, otherwise in the activity in front. A tap on a text that
     * takes no clicks goes to the nearest clickable view around it (a list row, a tab). Fails
     * when nothing shows the text.
     */
    public void click(String text) {
        View view = withText(root(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        pump();
    }

    /** Whether the latest dialog still showing, or else the activity in front, shows the text. */
    public boolean shows(String text) {
        return withText(root(), text) != null;
    }

    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    /** The latest dialog that is still showing, or null. */
    public static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app work for the given ms of its clock, the app's own threads for real time. */
    public void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            pump();
        }
        shadowOf(Looper.getMainLooper()).idle();
        pump();
    }

    /** Lets the app work until the condition holds; fails after about a minute of its clock. */
    public void until(BooleanSupplier condition) {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    /** The request bodies that the model sends from now on for the server call of that name. */
    public static List<String> asked(BaseModel model, String call) throws Exception {
        List<String> asked = new ArrayList<>();
        Field service = BaseModel.class.getDeclaredField("mApiService");
        service.setAccessible(true);
        ApiService server = (ApiService) service.get(model);
        service.set(model, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class}, (proxy, method, args) -> {
            if (method.getName().equals(call)) {
                Buffer body = new Buffer();
                ((RequestBody) args[0]).writeTo(body);
                asked.add(body.readUtf8());
            }
            return method.invoke(server, args);
        }));
        return asked;
    }

    /** The words of the latest toast, "" when none showed. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : words(toast.getView());
    }

    private static String words(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return words.toString();
    }

    /** Starts and ends activities until nothing changes. */
    public void pump() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                start(started);
                changed = true;
            }
            for (int i = stack.size() - 1; i > 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    end(i);
                    changed = true;
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Tells the SurfaceViews' callbacks that their surfaces exist, as the display does once they show. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void start(Intent intent) {
        Activity requester = front();
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = null;
        if (component != null && component.getPackageName().equals(requester.getPackageName())) {
            try {
                type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        if (type == null) {
            shadowOf(requester).receiveResult(intent, systemResultCode, systemAnswer.answer(intent));
            return;
        }
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        createSurfaces(controller.get().getWindow().getDecorView());
        below.stop();
        stack.add(controller);
        startIntents.add(intent);
    }

    private void end(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Intent intent = startIntents.remove(index);
        Activity activity = controller.get();
        boolean wasFront = index == stack.size();
        controller.pause().stop().destroy();
        // The window manager removes the windows that the ended activity left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        Activity requester = stack.get(index - 1).get();
        shadowOf(requester).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        if (wasFront) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }
}
