/*
 * Drives the remote-record share page through the host activity against a local BusinessServer.
 * The first test makes startRecordTask fail once on an empty talk, then opens the page twice,
 * checking the record number handed over, the loaded QR code and room link, two gallery saves, the
 * enlarged dialog, and that backing out answers Canceled and returns to the host. The second test
 * reaches the page through a re-record, captures the getSpeed requests its model sends, stops the
 * server and checks that the failed request clears the loading text.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylarix.Devices;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BusinessServer;

/** The share page that startRecordTask opens for a remote recording. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteShareActivityTest {
    /**
     * Started on port 0 before each test and stopped after it; its rootUrl and h5Url feed the
     * config and the expected room link.
     */
    private BusinessServer server;
    private Screens screens;
    private MainActivity host;

    /**
     * The server starts first because the config passed to initConfig is built from its address;
     * host is the first screen that Screens launched.
     */
    @Before
    public void setUp() throws Exception {
        server = BusinessServer.start(0);
        screens = Screens.launch(MainActivity.class);
        host = (MainActivity) screens.first();
        host.call("initConfig", Screens.config(server, server.rootUrl));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Parses the newest entry of host.answers; it needs at least one answer, or get(-1) throws.
     */
    private JSONObject lastAnswer() {
        return JSON.parseObject(host.answers.get(host.answers.size() - 1));
    }

    @Test
    public void theSharePageShowsTheRoomSavesAndEnlargesTheQrCodeAndCancelsEachTime() throws Exception {
        // The page's mistake that the SDK checks: no talk
        host.call("startRecordTask", RemoteRecordTest.task(server, "B2024003", "RM2", ""));
        // An empty-string talk is rejected with an error answer; the loop below passes null for
        // the same argument and the page opens.
        assertEquals("抱歉，话术为空。", lastAnswer().getString("errMessage"));

        // Every remote start opens the page, the second as the first
        for (int start = 0; start < 2; start++) {
            JSONObject task = RemoteRecordTest.task(server, "B2024003", "RM2", null);
            // Counted before the start so the cancel can be checked as exactly one more answer,
            // which means opening the page adds none.
            int answered = host.answers.size();
            host.call("startRecordTask", task);
            // pump runs pending work so the activity that startRecordTask launched exists before
            // find looks it up.
            screens.pump();
            RemoteShareActivity share = screens.find(RemoteShareActivity.class);
            assertSame(share, screens.front());
            // The record number of the talk goes to the page, which asks the server with it
            String recordNo = JSON.parseObject(task.getString("readContent")).getJSONObject("data").getString("recordNo");
            assertEquals(recordNo, share.getIntent().getStringExtra("recordNo"));
            ImageView qr = share.findViewById(R.id.remote_share_qr_code_image_view);
            // The code is drawn once the server answers; waiting for a BitmapDrawable and for the
            // loading text to go keeps the title and link checks from racing the load.
            screens.until(() -> qr.getDrawable() instanceof BitmapDrawable && !screens.shows("加载中…"));
            assertTrue(((TextView) share.findViewById(R.id.remote_share_title_text)).getText().toString().startsWith("安享意外保险/"));
            assertTrue(screens.shows("请孙八点击链接进入远程双录：" + server.h5Url + "?wsRoomId=1002"));

            // Saving and enlarging run on the first pass only, so the second pass checks that a
            // repeat start still shows and cancels the page.
            if (start == 0) {
                // Saved to the gallery from the share sheet, and by a long press on the code
                ShadowContentResolver gallery = shadowOf(share.getContentResolver());
                share.findViewById(R.id.remote_share_share_image_view).performClick();
                screens.click("保存图片");
                qr.performLongClick();
                screens.click("确认");
                // The saves complete asynchronously: poll up to 100 times 50 ms, about 5 seconds,
                // until both inserts are recorded, then require exactly two.
                for (int wait = 0; wait < 100 && gallery.getInsertStatements().size() < 2; wait++) {
                    Thread.sleep(50);
                }
                List<ShadowContentResolver.InsertStatement> saved = gallery.getInsertStatements();
                assertEquals(2, saved.size());
                for (ShadowContentResolver.InsertStatement picture : saved) {
                    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture.getUri());
                    assertEquals("image/jpeg", picture.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
                }

                // Enlarged in a dialog, which a tap closes
                qr.performClick();
                Dialog big = ShadowDialog.getLatestDialog();
                ImageView image = (ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
                // assertSame on the Bitmap shows the dialog displays the very bitmap the page
                // decoded.
                assertSame(((BitmapDrawable) qr.getDrawable()).getBitmap(), ((BitmapDrawable) image.getDrawable()).getBitmap());
                image.performClick();
                assertFalse(big.isShowing());
            }

            // Back is the cancel path: it must add one answer with errCode Canceled and bring the
            // host to the front, on both passes.
            share.findViewById(R.id.remote_share_back_image_view).performClick();
            screens.pump();
            assertEquals(answered + 1, host.answers.size());
            assertEquals("Canceled", lastAnswer().getString("errCode"));
            assertSame(host, screens.front());
        }
    }

    @Test
    public void aSpeedPickedOnARerecordAsksWithTheSpeechEnginesVersionAndItsFailureEndsTheLoading() throws Exception {
        Devices.speechEngine(host, "com.iflytek.speechcloud");
        // The remote re-record of a record opens the page with the choice of speed
        host.call("showVideoDetailPage", JSON.parseObject("{\"token\":\"token-agent-a001\",\"sessionTime\":\"3600\",\"recordNo\":\"R900002\",\"isAdditional\":true}"));
        screens.until(() -> screens.shows("重新录制"));
        screens.click("重新录制");
        screens.until(() -> screens.shows("远程双录"));
        screens.click("远程双录");
        screens.until(() -> screens.front() instanceof RemoteShareActivity && screens.shows("进入视频房间") && !screens.shows("加载中…"));
        // The getSpeed request list is captured before the click, so the request that the speed
        // choice triggers lands in it.
        List<String> asked = Screens.asked(((RemoteShareActivity) screens.front()).mModel, "getSpeed");
        screens.click("进入视频房间");
        // The request fails: the loading ends
        server.stop();
        screens.click("语音播报（高速）");
        screens.until(() -> !asked.isEmpty() && !screens.shows("加载中…"));
        // The request sent before the failure carries "0" in p2.
        assertEquals("0", JSON.parseObject(asked.get(0)).getString("p2"));
        assertTrue(screens.front() instanceof RemoteShareActivity);
    }
}
