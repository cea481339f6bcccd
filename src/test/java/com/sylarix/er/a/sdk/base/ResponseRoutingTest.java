/*
 * Feeds BaseModel.netRequest a ready-made Observable of CommonEntity and records which callback
 * reaches a Screen. The io scheduler is replaced by trampoline, so the request runs on the test
 * thread, and the main looper is idled so that anything posted there runs before the calls are
 * read. The tests cover success and failure codes, a finishing activity, code 96 under both values
 * of Constant.resource, and a missing network.
 */
package com.sylarix.er.a.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.global.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * How BaseModel.netRequest and CommonResopnseUtil hand a server answer to the screen, by its code.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseRoutingTest {

    private Activity activity;

    /**
     * Records what reached the screen: the bean for dealSuccess, the throwable (or "null") for
     * dealException.
     */
    private static class Screen implements DealResponseInterface<CommonEntity> {
        /**
         * Holds one entry per callback, in arrival order, so the size also shows that nothing was
         * called twice.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void dealSuccess(CommonEntity entity) {
            calls.add(entity);
        }

        @Override
        public void dealException(Throwable throwable) {
            calls.add(throwable == null ? "null" : throwable);
        }
    }

    @Before
    public void setUp() {
        // With trampoline, io work runs at once on the calling thread. tearDown resets the plugins
        // so that later tests get the normal schedulers back.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // utilcode relaunches through the app it was started with; an earlier test's is gone
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Gson builds an entity with the given code and message "m"; the tests tell answers apart only
     * by the code.
     */
    private static CommonEntity answer(int code) {
        return new Gson().fromJson("{\"code\":" + code + ",\"message\":\"m\"}", CommonEntity.class);
    }

    private List<Object> route(Observable<CommonEntity> answer) {
        // Each call gets a fresh model and Screen, so no result carries over between calls.
        BaseModel model = new BaseModel();
        // netRequest reaches the screen through this weak reference to the test's activity.
        model.mContext = new WeakReference<>(activity);
        Screen screen = new Screen();
        model.netRequest(answer, screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.calls;
    }

    @Test
    public void successCodesReachTheScreenAndOtherCodesAndErrorsFail() {
        // Codes 0, 27 and 99 each reach dealSuccess with the same bean instance.
        for (int code : new int[]{0, 27, 99}) {
            CommonEntity bean = answer(code);
            assertEquals(Collections.singletonList(bean), route(Observable.just(bean)));
        }
        // Code 5 reaches dealException with a null throwable, which Screen records as "null".
        assertEquals(Collections.singletonList("null"), route(Observable.just(answer(5))));
        IOException error = new IOException("timeout");
        // A failing Observable hands its own IOException to dealException.
        assertEquals(Collections.singletonList(error), route(Observable.<CommonEntity>error(error)));
    }

    @Test
    public void aClosedScreenHearsNothing() {
        // Once the activity is finishing, no code, whether 0, 5 or 99, reaches either callback.
        activity.finish();
        assertEquals(Collections.emptyList(), route(Observable.just(answer(0))));
        assertEquals(Collections.emptyList(), route(Observable.just(answer(5))));
        assertEquals(Collections.emptyList(), route(Observable.just(answer(99))));
    }

    @Test
    public void code96RelaunchesTheAppOrTellsAnEmbeddingHost() {
        // Code 96 calls neither callback and starts MainActivity.
        assertEquals(Collections.emptyList(), route(Observable.just(answer(96))));
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

        // With resource "0", no activity is started and a broadcast with the TOKEN_EXPIRED action
        // is sent instead. The finally block puts "1" back, since NewProcess does not reset this
        // field.
        Constant.resource = "0";
        try {
            assertEquals(Collections.emptyList(), route(Observable.just(answer(96))));
        } finally {
            Constant.resource = "1";
        }
        // The earlier getNextStartedActivity already took the relaunch, so null here means the
        // second 96 started nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        List<Intent> told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.sylarix.er.a.sdk.TOKEN_EXPIRED", told.get(told.size() - 1).getAction());
    }

    @Test
    public void withoutNetworkNothingIsSentOrAnswered() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // An array, so that the lambda can set the flag.
        boolean[] subscribed = {false};
        assertEquals(Collections.emptyList(), route(Observable.just(answer(0)).doOnSubscribe(d -> subscribed[0] = true)));
        // With no active network, netRequest never subscribes, so the Observable's work never
        // starts.
        assertFalse(subscribed[0]);
    }
}
