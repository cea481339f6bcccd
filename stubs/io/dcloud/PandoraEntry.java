package io.dcloud;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the uni-app host's launcher Activity (the uni-app SDK is not served). It does the
 * host's part for one page and no more: it loads the modules named in the asset
 * dcloud_uniplugins.json, reads the page file named by the system property "page" (a JSON list
 * of calls, each {"method": name, "args": [...]}), and calls those @UniJSMethod methods as the
 * host's bridge would: on the main thread where uiThread is true, otherwise on the JS thread.
 * It prints each return value, each callback's JSON, and after each call the activity in front
 * with the texts it shows. Text "${name}" in a page is replaced by the value set in {@link #vars}.
 */
public class PandoraEntry extends Activity {
    /** Values that the runner hands to the page, such as the addresses of the servers. */
    public static final Map<String, String> vars = new java.util.HashMap<>();

    /** The JSON of every callback answer, in the order they came. */
    public final List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The method whose callback gave each of the answers, in the same order. */
    public final List<String> answeredBy = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final List<UniModule> modules = new ArrayList<>();
    private JSONArray calls = new JSONArray();
    private int next;
    /** The live activities, the one in front last. */
    private final List<Activity> live = new ArrayList<>();
    private HandlerThread jsThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("uni-app host stand-in");
        setContentView(text);
        live.add(this);
        getApplication().registerActivityLifecycleCallbacks(new FrontTracker());
        StringBuilder said = new StringBuilder("uni-app host stand-in");
        try (InputStream in = getAssets().open("dcloud_uniplugins.json")) {
            JSONObject plugins = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object entry : plugins.getJSONArray("plugins")) {
                String name = ((JSONObject) entry).getString("class");
                try {
                    UniModule module = (UniModule) Class.forName(name).getDeclaredConstructor().newInstance();
                    module.mUniSDKInstance = new UniSDKInstance(this);
                    modules.add(module);
                    said.append("\nmodule ").append(name);
                } catch (ReflectiveOperationException | LinkageError e) {
                    said.append("\nmodule ").append(name).append(" is not in the build yet");
                }
            }
        } catch (Exception e) {
            said.append("\nno modules: ").append(e);
        }
        text.setText(said);
        String page = System.getProperty("page");
        if (page != null && !page.isEmpty() && !page.startsWith("${")) {
            try {
                String json = new String(Files.readAllBytes(Paths.get(page)), StandardCharsets.UTF_8);
                for (Map.Entry<String, String> v : vars.entrySet()) {
                    json = json.replace("${" + v.getKey() + "}", v.getValue());
                }
                calls = JSON.parseArray(json);
            } catch (Exception e) {
                System.out.println("page " + page + " unreadable: " + e);
            }
        }
        jsThread = new HandlerThread("JSThread");
        jsThread.start();
    }

    /** Runs the page's next call; false when the page has no more. */
    public boolean callNext() {
        if (next >= calls.size()) {
            return false;
        }
        JSONObject call = calls.getJSONObject(next++);
        if (call.containsKey("method")) {
            JSONArray args = call.getJSONArray("args");
            System.out.println(">> " + call.getString("method") + (args == null ? "" : " " + args.toJSONString()));
            call(call.getString("method"), args == null ? new Object[0] : args.toArray());
        }
        return true;
    }

    /** The page's last call, for the runner to do what is not the host's part (a user's click). */
    public JSONObject lastCall() {
        return calls.getJSONObject(next - 1);
    }

    /**
     * Calls a module method as the host's bridge does and returns what it returns. Its callbacks'
     * answers are printed and kept in {@link #answers}.
     */
    public Object call(String name, Object... args) {
        for (UniModule module : modules) {
            for (Method method : module.getClass().getMethods()) {
                UniJSMethod mark = method.getAnnotation(UniJSMethod.class);
                if (mark == null || !method.getName().equals(name)) {
                    continue;
                }
                Object[] values = arguments(name, method, args);
                Object value = null;
                if (mark.uiThread()) {
                    value = invoke(module, method, values);
                } else {
                    CompletableFuture<Object> result = new CompletableFuture<>();
                    new Handler(jsThread.getLooper()).post(() -> result.complete(invoke(module, method, values)));
                    try {
                        value = result.get(30, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        System.out.println("<< " + name + " failed: " + e);
                    }
                }
                if (value != null) {
                    System.out.println("<< " + name + " returned " + JSON.toJSONString(value));
                }
                return value;
            }
        }
        System.out.println("<< " + name + ": no such module method");
        return null;
    }

    /** How long the runner lets the page's last call run, in ms of the app's clock. */
    public long lastWait() {
        Long wait = next == 0 ? null : calls.getJSONObject(next - 1).getLong("wait");
        return wait == null ? 2000 : wait;
    }

    /** The activity in front now. */
    public Activity front() {
        return live.get(live.size() - 1);
    }

    /** Prints the activity in front and the texts it shows. */
    public void printFront() {
        System.out.println("== front: " + front().getClass().getName());
        printTexts(front().getWindow().getDecorView());
    }

    public static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + text.toString().replace("\n", " | "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private Object[] arguments(String name, Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int given = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class) {
                values[i] = new PrintingCallback(name);
            } else if (given < args.length) {
                values[i] = TypeUtils.cast(args[given++], types[i], ParserConfig.getGlobalInstance());
            }
        }
        return values;
    }

    private static Object invoke(UniModule module, Method method, Object[] values) {
        try {
            return method.invoke(module, values);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() == null ? e : e.getCause();
            System.out.println("<< " + method.getName() + " threw " + cause);
            return null;
        }
    }

    private final class PrintingCallback implements UniJSCallback {
        private final String name;

        PrintingCallback(String name) {
            this.name = name;
        }

        @Override
        public void invoke(Object data) {
            System.out.println("<< callback of " + name + ": " + JSON.toJSONString(data));
            answeredBy.add(name);
            answers.add(JSON.toJSONString(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            System.out.println("<< callback of " + name + " (kept alive): " + JSON.toJSONString(data));
            answeredBy.add(name);
            answers.add(JSON.toJSONString(data));
        }
    }

    private final class FrontTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            live.remove(activity);
            live.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            live.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            live.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    }
}
