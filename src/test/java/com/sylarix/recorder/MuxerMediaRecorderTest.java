package com.sylarix.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylarix.APIContext;
import com.sylarix.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MuxerMediaRecorderTest {
    @Test
    public void recordsCameraFramesAndMicrophoneAudioIntoTheFile() throws Exception {
        Devices.registerEncoders();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x11);
                return sizeInBytes;
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "localRecordPath/1/1.mp4");
        MuxerMediaRecorder recorder = new MuxerMediaRecorder();
        recorder.setPreviewSize(64, 48);
        recorder.setOutputFile(file.getPath());
        APIContext.resetRecordValue();
        recorder.prepare();
        recorder.start();
        byte[] frame = new byte[64 * 48 * 3 / 2];
        Arrays.fill(frame, (byte) 0x55);
        // Ten frames once the file has its tracks (the encoders' first start can take a while).
        for (int i = 0, tries = 0; i < 10 && tries < 300; tries++) {
            recorder.onPreviewFrame(frame, null, 64, 48);
            i += "true".equals(APIContext.isAudioAdd) ? 1 : 0;
            Thread.sleep(30);
        }
        recorder.stop();

        int video = 0;
        int audio = 0;
        for (byte b : Files.readAllBytes(file.toPath())) {
            video += b == 0x55 ? 1 : 0;
            audio += b == 0x11 ? 1 : 0;
        }
        // Each frame encodes to 288 bytes.
        assertTrue("video bytes " + video, video >= 10 * 288);
        assertTrue("audio bytes " + audio, audio > 0);
        assertEquals("true", APIContext.isAudioAdd);
        assertEquals("true", APIContext.isVideoCameraAdd);
    }
}
