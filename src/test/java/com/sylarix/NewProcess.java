package com.sylarix;

import com.sylarix.recorder.MuxerMediaRecorder;
import com.sylarix.recorder.thread.MediaMuxerThread;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test runs in a new process of the app, as on a device: Robolectric keeps the static state
 * of the classes from one test to the next, so the singletons that hold an earlier test's
 * Application, server address or database start empty again, and the recorder's switches and
 * capture listener are as at the start. Robolectric finds this plug-in through META-INF/services.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    private static final String[][] SINGLETONS = {
            {"com.blankj.utilcode.util.Utils", "sApp"},
            {"com.sylarix.er.a.sdk.base.ApiRetrofit", "mApiRetrofit"},
            {"com.sylarix.er.a.sdk.database.AppDatabase", "instance"}};

    @Override
    public void onSetupApplicationState() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The recorder's switches and capture listener, which the recording screens set, as the
        // process starts them
        MediaMuxerThread.useCamera = true;
        MediaMuxerThread.onlyRecordScreen = false;
        MediaMuxerThread.setRecord(true);
        MuxerMediaRecorder.shouldCapturePic = false;
        MuxerMediaRecorder.setCaptureListener(null);
    }
}
