/*
 * Records through LocalRecordCameraHelper under Robolectric. The microphone source always fills
 * with 0x11 bytes and the camera frames with 0x55. After recording, the test counts those byte
 * values in the mp4 to show that both tracks were written. It calls initCamera,
 * APIContext.resetRecordValue and startRecordLocal in that order, feeds frames, then calls
 * stopRecordLocal before reading the file.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.sylarix.APIContext;
import com.sylarix.Devices;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalRecordCameraHelperTest {
    @Test
    public void recordsTheCameraAndTheMicrophoneIntoTheRecordsFile() throws Exception {
        Devices.registerEncoders();
        // Each read fills the asked range with 0x11 and reports all of it read, so audio bytes can
        // be told apart from the video's 0x55.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x11);
                return sizeInBytes;
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        // APIContext is given the app's external files dir with a trailing slash.
        APIContext.initialise(app, app.getExternalFilesDir(null) + "/");
        SurfaceView view = new SurfaceView(app);
        LocalRecordCameraHelper helper = new LocalRecordCameraHelper(app, view, view.getHolder());
        helper.initCamera();
        APIContext.resetRecordValue();
        helper.startRecordLocal("R1");

        // The camera shows ten frames once the file has its tracks (the encoders' first start
        // can take a while). The preview is 320x240 on Robolectric's screen.
        Camera camera = helper.myCamera;
        // One YUV 4:2:0 frame at 320x240: 320 * 240 * 3 / 2 = 115200 bytes, all 0x55.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 0x55);
        // A frame counts toward the ten only once isAudioAdd is true; tries caps the loop at 300
        // rounds of 30 ms, about 9 s.
        for (int i = 0, tries = 0; i < 10 && tries < 300; tries++) {
            shadowOf(camera).invokePreviewCallback(frame);
            i += "true".equals(APIContext.isAudioAdd) ? 1 : 0;
            Thread.sleep(30);
        }
        helper.stopRecordLocal();

        File file = new File(CommonUtils.getAppFileDir(app, "aiRecorder"), "localRecordPath/R1/R1.mp4");
        int video = 0;
        int audio = 0;
        // Every 0x55 and 0x11 byte in the file is counted, so the checks below are only minimums.
        for (byte b : Files.readAllBytes(file.toPath())) {
            video += b == 0x55 ? 1 : 0;
            audio += b == 0x11 ? 1 : 0;
        }
        // The encoder keeps one byte in 16: 7200 for each frame.
        assertTrue("video bytes " + video, video >= 10 * 7200);
        assertTrue("audio bytes " + audio, audio > 0);
        // Set to true once the camera's track was added to the file.
        assertEquals("true", APIContext.isVideoCameraAdd);
    }
}
