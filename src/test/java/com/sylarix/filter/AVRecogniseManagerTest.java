/*
 * Feeds camera frames to AVRecogniseManager through MuxerMediaRecorder, which holds the manager as
 * its recognition target, and collects each callback result in a list. Each test starts one
 * recognition (face count, speech, QR code or ID card) and then calls answer, which pushes the
 * same frame as NV21 and advances the main looper until a result arrives. The system properties
 * stub.phrase and stub.ocr set the recognised text a test expects; they are cleared after each
 * test and the recorder is released.
 */
package com.sylarix.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylarix.APIContext;
import com.sylarix.Devices;
import com.sylarix.common.ResultBean;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.ScanResultBean;
import com.sylarix.filter.speech.iflySpeechRecognizer;
import com.sylarix.recorder.MuxerMediaRecorder;

import org.bytedeco.javacpp.Loader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each recognition rule that the recording screens rest on, run as they run it: the camera helper's
 * recorder is the manager's media source, and the camera shows it a frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AVRecogniseManagerTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own recorder and an empty
     * result list.
     */
    private final MuxerMediaRecorder recorder = new MuxerMediaRecorder();
    private final List<ResultBean> results = new ArrayList<>();
    private AVRecogniseManager manager;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // APIContext is given the external files directory as its root before the manager is
        // created; the face test places its model under this root.
        APIContext.initialise(app, app.getExternalFilesDir(null) + "/");
        manager = new AVRecogniseManager();
        recorder.setRecogniseManager(null, manager);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.phrase");
        System.clearProperty("stub.ocr");
        recorder.release();
    }

    /** Shows the picture to the camera, frame after frame, until the request has its answer. */
    private ResultBean answer(Bitmap picture) throws InterruptedException {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // The preview size matches the picture so the NV21 buffer from Devices.nv21 has the size
        // onPreviewFrame is told.
        recorder.setPreviewSize(width, height);
        // Up to 300 rounds of 100 ms of looper time plus a 10 ms real sleep, ending once a result
        // arrives; exactly one is then required and removed, so the next request starts from an
        // empty list.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            if (picture != null) {
                recorder.onPreviewFrame(Devices.nv21(picture, width, height), null, width, height);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private static Bitmap faces(int count) {
        Bitmap face = BitmapFactory.decodeStream(AVRecogniseManagerTest.class.getResourceAsStream("/camera/face.jpg"));
        // Lays count copies of the face side by side; count 2 gives a bitmap twice the face width
        // at the face height.
        Bitmap frame = Bitmap.createBitmap(face.getWidth() * count, face.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(face, face.getWidth() * i, 0, null);
        }
        return frame;
    }

    @Test
    public void sameFrameCountsTheFacesInTheFrame() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        // The profile-face Haar cascade for this platform is copied out of the bundled OpenCV jar
        // into the root's model folder before recognizeFace runs.
        String model = "/org/bytedeco/opencv/" + Loader.getPlatform() + "/share/opencv4/haarcascades/haarcascade_profileface.xml";
        try (InputStream in = Loader.class.getResourceAsStream(model)) {
            Files.copy(in, new File(APIContext.getRootPath("model") + "haarcascade_profileface.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        manager.recognizeFace(results::add, 0L);
        ResultBean result = answer(faces(2));
        assertEquals(0, result.getCode());
        // Two faces drawn side by side give code 0 and result string "2".
        assertEquals("2", result.getResultStr());
    }

    @Test
    public void spokenAnswerIsReadFromIflytekJson() throws Exception {
        Devices.registerEncoders();
        System.setProperty("stub.phrase", "本人已知晓");
        recorder.setPreviewSize(200, 200);
        recorder.setOutputFile(RuntimeEnvironment.getApplication().getFilesDir() + "/speech.mp4");
        APIContext.resetRecordValue();
        recorder.prepare();
        recorder.start();
        // Waits up to 500 times 20 ms, about 10 seconds, for APIContext to report the audio as
        // added before asking for speech.
        for (int i = 0; i < 500 && !"true".equals(APIContext.isAudioAdd); i++) {
            Thread.sleep(20);
        }
        manager.recognizeSpeech(results::add, 3000);
        ResultBean result = answer(faces(1));
        assertEquals(0, result.getCode());
        assertEquals("本人已知晓", result.getResultStr());
    }

    @Test
    public void speechStopsBeforeItHasStarted() {
        new iflySpeechRecognizer(manager).stopListening();
    }

    @Test
    public void qrCodeTextIsTheScanResultAndAFrameWithoutOneFails() throws Exception {
        manager.qrDecoder(results::add, 5000);
        // A face picture holds no QR code, so the decoder answers with code -2.
        assertEquals(-2, answer(faces(1)).getCode());

        String text = "{\"contNo\":\"P0001\",\"qrCodeType\":\"2\",\"agentCode\":\"A01\",\"riskCode\":\"R9\"}";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Copies the ZXing matrix pixel by pixel: set modules become black, all others white.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        manager.qrDecoder(results::add, 5000);
        // The result string is the QR text itself, so Gson maps its JSON straight onto
        // ScanResultBean.
        ScanResultBean scan = new Gson().fromJson(answer(code).getResultStr(), ScanResultBean.class);
        assertEquals("P0001", scan.getContNo());
        assertEquals("2", scan.getQrCodeType());
        assertEquals("A01", scan.getAgentCode());
        assertEquals("R9", scan.getRiskCode());
    }

    @Test
    public void idCardAnswerHoldsTheIdNumberAndNoWordsIsAnError() throws Exception {
        manager.recognizeIDCard(results::add, 5000);
        // With stub.ocr unset, OCR finds no words and the answer carries a nonzero code.
        assertTrue(answer(faces(1)).getCode() != 0);

        // The "|"-separated lines become the recognised fields, and the answer's result, as text,
        // must contain the ID number.
        System.setProperty("stub.ocr", "姓名 张三|性别 男|民族 汉|公民身份号码 110101199003071234");
        manager.recognizeIDCard(results::add, 5000);
        ResultBean result = answer(faces(1));
        assertEquals(0, result.getCode());
        assertTrue(result.getResult().toString().contains("110101199003071234"));
    }
}
