/*
 * Runs local recording (modeType LC) end to end. Each test starts a BusinessServer, launches
 * MainActivity, sends initConfig and calls startRecordTask with a talk list built by point and
 * talkList. The run's inputs come from the stub.camera, stub.phrase, stub.ocr and stub.place
 * properties, which tearDown clears. startRecording gets past the environment check and the
 * countdown, walk clicks through every point, and results reads the result list. The tests then
 * check the host's last answer, the saved mp4, its database row and the record's status on the
 * server. Waits advance the app's clock through Screens.settle, so they count the app's time, not
 * real time.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylarix.Devices;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.BusinessServer;

/**
 * Local recording (startRecordTask with modeType "LC") as a person goes through it: the host's
 * call, the clicks on the screen, and the run's inputs (camera picture, customer's phrase, OCR
 * words, the customer's signature), with the business server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewLocalRecordTest {
    /**
     * Point names in talk-list order; the screen's title is position/count plus name, e.g. 6/9扫码
     * for NAMES[5], which walk matches on.
     */
    private static final String[] NAMES = {"开场", "核验", "证件", "意愿", "抬头", "扫码", "阅读", "签名", "确认"};
    private BusinessServer server;
    private Screens screens;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        server = BusinessServer.start(0);
        Devices.registerEncoders();
        screens = Screens.launch(MainActivity.class);
        host = (MainActivity) screens.first();
        host.call("initConfig", Screens.config(server, server.rootUrl));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // All four input properties are cleared because each test sets a different subset of them.
        for (String input : new String[]{"stub.camera", "stub.phrase", "stub.ocr", "stub.place"}) {
            System.clearProperty(input);
        }
    }

    /** A point of the talk list, with one try for its check and one for the same-frame check. */
    private static String point(String name, String checkType, String more) {
        // Built by string concatenation, so more must be empty or start with a comma (it is pasted
        // just before the closing brace), and no value may contain a double quote.
        return "{\"pointName\":\"" + name + "\",\"checkType\":\"" + checkType + "\",\"talkContent\":\"请" + name + "\",\"pointMaxCheckTimes\":\"1\","
                + "\"maxSameCheckTimes\":\"1\",\"expectPersonCount\":\"2\",\"idCardName\":\"张三\",\"idNO\":\"110101199001011234\",\"idRole\":\"2\","
                + "\"expectedAnswer\":\"是\",\"screenTips\":\"请回答“是”或“否”\"" + more + "}";
    }

    /** The talk-list answer as the host hands it over: the first point carries the record and its flags. */
    private static String talkList(String recordNo, String... points) {
        // Pastes recordNo and the record-wide flags right after the first point's opening brace,
        // so only the first point carries them; the caller's varargs array is changed in place.
        String first = points[0].replaceFirst("\\{", "{\"recordNo\":\"" + recordNo + "\",\"pointQcTimes\":\"0\",\"broadcastFlag\":\"Y\","
                + "\"aiCheckFlag\":\"Y\",\"isReform\":\"Y\",");
        points[0] = first;
        return "{\"code\":0,\"data\":{\"recordNo\":\"" + recordNo + "\",\"talkList\":[" + String.join(",", points) + "]}}";
    }

    /** One point of each check type; the file is the server's page, or one the device cannot load. */
    private String everyCheck(String recordNo, String fileUrl) {
        // Nine points, one per check type used here (empty, 1, 11, 2, 3, 7, 8, 9, 10), in the
        // order of NAMES; qrInfos' busiNum C2024001 is what the first test's QR picture gives as
        // contNo.
        return talkList(recordNo, point(NAMES[0], "", ""), point(NAMES[1], "1", ""), point(NAMES[2], "11", ""), point(NAMES[3], "2", ""),
                point(NAMES[4], "3", ",\"policyTitles\":[{\"expectedTitle\":\"安心终身寿险\"}]"),
                point(NAMES[5], "7", ",\"qrCheckType\":1,\"qrInfos\":[{\"busiNum\":\"C2024001\",\"qrCodeType\":\"1\",\"agentCode\":\"AG001\"}]"),
                point(NAMES[6], "8", ",\"fileOnScreenList\":[{\"fileId\":\"F001\",\"fileUrl\":\"" + fileUrl + "\"}]"),
                point(NAMES[7], "9", ",\"signAirList\":[{\"signId\":\"S001\",\"signUrl\":\"" + server.h5Url + "sign.html?signId=S001\"}]"),
                point(NAMES[8], "10", ",\"signAirList\":[{\"signId\":\"S001\"}]"));
    }

    /**
     * The camera's picture, at the preview's size (320x240): agent and customer side by side (the
     * face 152 px square in the middle of each half, scaled by the nearest pixel), a QR code, or
     * neither.
     */
    private static String picture(boolean faces, String qr) throws Exception {
        // The face resource is read as a 200x200 pixel block into this buffer.
        int[] face = new int[200 * 200];
        BitmapFactory.decodeStream(NewLocalRecordTest.class.getResourceAsStream("/camera/face.jpg")).getPixels(face, 0, 200, 0, 0, 200, 200);
        // The QR code is 240x240, the picture's full height, drawn at x 40 to 279 so it is centred
        // in the 320 width.
        BitMatrix code = qr == null ? null : new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[320 * 240];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 320;
            int y = i / 320;
            // fx is the x inside each 160-wide half shifted by 4, so the 152-px face covers 4..155
            // of each half; fy shifted by 44 centres it vertically (44 + 152 + 44 = 240).
            int fx = x % 160 - 4;
            int fy = y - 44;
            // The QR code wins where both are asked for; the face is sampled by nearest pixel,
            // e.g. fy 151 maps to row 151*200/152 = 198 of the 200-row source; all else is gray.
            pixels[i] = code != null && x >= 40 && x < 280 ? (code.get(x - 40, y) ? Color.BLACK : Color.WHITE)
                    : faces && fx >= 0 && fx < 152 && fy >= 0 && fy < 152 ? face[fy * 200 / 152 * 200 + fx * 200 / 152] : Color.GRAY;
        }
        // Saved as a PNG temp file whose path is what the stub.camera property takes.
        File file = File.createTempFile("camera", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * POSTs the body as the agent, with the sino-token header, and returns the reply; an error
     * status makes getInputStream throw and fails the test.
     */
    private String post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.rootUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("sino-token", "token-agent-a001");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String recordStatus(String recordNo) throws Exception {
        return JSON.parseObject(post("api/interface/appGetRecordDetails/getRecordDetails", "{\"recordNo\":\"" + recordNo + "\"}"))
                .getJSONObject("data").getString("recordStatus");
    }

    private String lastAnswer() {
        return JSON.parseObject(host.answers.get(host.answers.size() - 1)).getString("errCode");
    }

    /**
     * Only workMode (prod or test) and readContent change between calls; pump runs the main looper
     * so an immediate refusal is already in host.answers.
     */
    private void startRecordTask(String readContent, String workMode) {
        JSONObject options = JSON.parseObject("{\"token\":\"token-agent-a001\",\"sessionTime\":\"1\",\"busiNo\":\"B2024001\",\"busiType\":\"NB\","
                + "\"modeType\":\"LC\",\"speed\":\"9\"}");
        options.put("workMode", workMode);
        options.put("readContent", readContent);
        host.call("startRecordTask", options);
        screens.pump();
    }

    /** Lets the app work until the text shows, for at most a minute of its clock. */
    private void await(String text) {
        // Steps of 250 ms, at most 240 of them (60000 / 250), stopping as soon as the text shows;
        // the assert names the text if it never does.
        for (int t = 0; t < 60000 && !screens.shows(text); t += 250) {
            screens.settle(250);
        }
        assertTrue("shows " + text, screens.shows(text));
    }

    /** The environment check's 下一步, the consent, the countdown, up to the first point. */
    private void startRecording(String firstTitle) {
        await("下一步");
        screens.click("下一步");
        // The countdown's first number may already be past when a dialog on top closes
        View countDown = screens.front().findViewById(com.sylarix.er.a.sdk.R.id.tv_countdown_newLocalRecord);
        screens.until(countDown::isShown);
        await(firstTitle);
    }

    /**
     * Goes through the points as a person does, clicking on once each check has its result (the
     * screen refuses earlier clicks), until the result list shows; the customer shows the QR code
     * and signs with the given result when asked.
     */
    private void walk(String qrPicture, String signResult) throws Exception {
        // At most 180 rounds of one app second; each round reads the title, supplies that point's
        // input, then clicks at most one button.
        for (int t = 0; t < 180 && !screens.shows("结束录制"); t++) {
            screens.settle(1000);
            String title = ((TextView) screens.front().findViewById(com.sylarix.er.a.sdk.R.id.tv_talkTitle_newLocalRecord)).getText().toString();
            // The camera switches to the QR picture only once point 6/9 is reached and then keeps
            // it; with no QR picture the earlier picture stays.
            if (title.equals("6/9" + NAMES[5]) && qrPicture != null) {
                System.setProperty("stub.camera", qrPicture);
            }
            // The customer's sign is posted once: signResult is set to null after, so later rounds
            // still on 8/9 don't post again.
            if (title.equals("8/9" + NAMES[7]) && signResult != null) {
                post("customer", "{\"action\":\"sign\",\"signId\":\"S001\",\"result\":\"" + signResult + "\"}");
                signResult = null;
            }
            // The break keeps it to one click per round, so each click gets a full second of app
            // time before the next.
            for (String button : new String[]{"阅读完成", "下一步", "查看质检结论"}) {
                if (screens.shows(button)) {
                    screens.click(button);
                    break;
                }
            }
        }
        // Half a second more lets the result list lay out its rows before results reads them.
        screens.settle(500);
    }

    /** The result list's rows: each point's name and 通过 or 未通过. */
    private List<String> results() {
        List<String> rows = new ArrayList<>();
        ViewGroup list = screens.front().findViewById(com.sylarix.er.a.sdk.R.id.rv_talkResult_newLocalRecord);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row reads as the name cell plus a space plus the result cell, e.g. 1、开场 通过,
            // matching how the tests build their expected lists.
            rows.add(((TextView) row.findViewById(com.sylarix.er.a.sdk.R.id.tv_talkName_item_rv_newLocalRecord)).getText() + " "
                    + ((TextView) row.findViewById(com.sylarix.er.a.sdk.R.id.tv_talkResult_item_rv_newLocalRecord)).getText());
        }
        return rows;
    }

    private File video(String recordNo) {
        // The recorder's save path, aiRecorder/localRecordPath/<recordNo>/<recordNo>.mp4 under the
        // app's file dir, the same path the helper test checks for R1.
        return new File(CommonUtils.getAppFileDir(host, "aiRecorder"), "localRecordPath/" + recordNo + "/" + recordNo + ".mp4");
    }

    @Test
    public void eachCheckPassesOnGoodInputsAndTheSaveReachesServerDatabaseUploadPageAndHost() throws Exception {
        // Good inputs: two faces in frame, the expected answer 是, OCR text with the policy title
        // and the ID name and number, and a place for the location.
        System.setProperty("stub.camera", picture(true, null));
        System.setProperty("stub.phrase", "是");
        System.setProperty("stub.ocr", "安心终身寿险|姓名 张三|公民身份号码 110101199001011234");
        System.setProperty("stub.place", "北京市,北京市,东城区");
        startRecordTask(everyCheck("R100001", server.h5Url + "file.html?fileId=F001"), "prod");
        startRecording("1/9" + NAMES[0]);
        // The server has the record as R once recording has started; after the save it must be W.
        assertEquals("R", recordStatus("R100001"));
        assertTrue(screens.shows("请在光线充足、安静的环境中录制"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.42);
        here.setTime(System.currentTimeMillis());
        // A simulated GPS fix; the screen then shows the place given in stub.place, as 北京市东城区.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        await("北京市东城区");
        assertTrue(screens.shows("已同框"));

        // The QR picture has no faces; its contNo, qrCodeType and agentCode match the scan point's
        // qrInfos, and sign result 0 is the passing one here.
        walk(picture(false, "{\"contNo\":\"C2024001\",\"qrCodeType\":\"1\",\"agentCode\":\"AG001\"}"), "0");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            expected.add((i + 1) + "、" + NAMES[i] + " 通过");
        }
        assertEquals(expected, results());
        assertFalse(screens.shows("整改"));
        // The file's page (https on a device) takes no plain-http parts into it
        WebView page = (WebView) ((ViewGroup) screens.front().findViewById(com.sylarix.er.a.sdk.R.id.ll_webView_NewLocalRecord)).getChildAt(0);
        // Only the first child of the web view holder is taken as the file's page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        screens.click("结束录制");
        // The lookup page is recognised by the busiNo B2024001 shown on it.
        await("B2024001");
        assertTrue(screens.front() instanceof LookUpActivity);
        assertEquals("OK", lastAnswer());
        // The saved video must be at least 1 MiB (1024 * 1024 bytes).
        assertTrue(video("R100001").length() >= 1024 * 1024);
        NewLocalVideoEntity row = AppDatabase.getInstance(host).getNewLocalVideoDao().selectByRecordNo("R100001");
        assertEquals("S", row.getAiCheckResult());
        assertEquals(video("R100001").getPath(), row.getVideoLocalPath());
        assertEquals("W", recordStatus("R100001"));
    }

    @Test
    public void eachCheckFailsOnBadInputsRedoRepeatsAFailedPointAndAbandoningAnswersCanceled() throws Exception {
        // Bad inputs: no faces, the answer 否, no OCR text, and a relative file URL the device
        // cannot load.
        System.setProperty("stub.camera", picture(false, null));
        System.setProperty("stub.phrase", "否");
        startRecordTask(everyCheck("R100002", "file.html?fileId=F001"), "prod");
        startRecording("1/9" + NAMES[0]);
        await("未同框");

        // Sign result 1 fails the signature point, and with no QR picture the scan point fails
        // too.
        walk(null, "1");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            // Only the opening point, which has no check type, passes.
            expected.add((i + 1) + "、" + NAMES[i] + (i == 0 ? " 通过" : " 未通过"));
        }
        assertEquals(expected, results());

        screens.click("整改");
        // 整改 redoes only the eight failed points, so the first is 核验 shown as 1/8.
        await("1/8" + NAMES[1]);

        // Back during the redo asks to abandon; 确定 must answer Canceled and return to the host.
        screens.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screens.click("确定");
        screens.settle(1000);
        assertEquals("Canceled", lastAnswer());
        assertTrue(screens.front() instanceof MainActivity);
    }

    @Test
    public void signaturePointsWithoutSignaturesGoOnAndRedoStartsAtTheFirstFailedPoint() throws Exception {
        System.setProperty("stub.camera", picture(true, null));
        // Both points have an empty signAirList, and 确认 (type 10) is listed before 签名 (type 9).
        startRecordTask(talkList("R100005", point(NAMES[8], "10", ",\"signAirList\":[]"), point(NAMES[7], "9", ",\"signAirList\":[]")), "prod");
        startRecording("1/2" + NAMES[8]);

        walk(null, null);
        assertEquals(List.of("1、" + NAMES[8] + " 未通过", "2、" + NAMES[7] + " 未通过"), results());
        screens.click("整改");
        // The redo must start at the first failed point, here the first in the list.
        await("1/2" + NAMES[8]);
    }

    @Test
    public void aTestOrderDeletesItsVideoAMissingVideoEndsTheScreenAndAnEmptyOrUnreadableTalkListIsRefused() throws Exception {
        System.setProperty("stub.camera", picture(true, null));
        // An empty readContent and one that is not JSON are both refused with InitError, and the
        // screen stays on the host.
        startRecordTask("", "prod");
        assertEquals("InitError", lastAnswer());
        assertTrue(screens.front() instanceof MainActivity);
        // Cleared so the next check can only see the answer to the second call.
        host.answers.clear();
        startRecordTask("话术", "prod");
        assertEquals("InitError", lastAnswer());
        assertTrue(screens.front() instanceof MainActivity);

        // With workMode test, finishing answers OK but keeps neither the mp4 nor a database row.
        startRecordTask(talkList("R100003", point(NAMES[0], "", "")), "test");
        startRecording("1/1" + NAMES[0]);
        walk(null, null);
        screens.click("结束录制");
        screens.settle(3000);
        assertEquals("OK", lastAnswer());
        assertTrue(screens.front() instanceof MainActivity);
        assertFalse(video("R100003").exists());
        assertEquals(null, AppDatabase.getInstance(host).getNewLocalVideoDao().selectByRecordNo("R100003"));

        startRecordTask(talkList("R100004", point(NAMES[0], "", "")), "prod");
        startRecording("1/1" + NAMES[0]);
        walk(null, null);
        // Deleting the mp4 before finishing makes the save fail with the 视频保存失败 dialog, and 确定
        // then answers Canceled.
        assertTrue(video("R100004").delete());
        screens.click("结束录制");
        await("视频保存失败，请重新录制");
        screens.click("确定");
        screens.settle(1000);
        assertEquals("Canceled", lastAnswer());
        assertTrue(screens.front() instanceof MainActivity);
    }
}
