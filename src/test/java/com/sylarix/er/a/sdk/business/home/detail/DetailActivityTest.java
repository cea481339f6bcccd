/*
 * Drives the host's showVideoDetailPage bridge call under Robolectric and checks the
 * DetailActivity it opens, the MoreDetailActivity behind it, remote playback, the two re-record
 * paths and a refused call. setUp starts a BusinessServer, launches MainActivity and passes that
 * server's root URL to initConfig, so the page's requests go there; tearDown stops the server. The
 * helpers build on each other: open goes through call and then waits for the record to load, and
 * chooseMode needs a page that open returned. Bridge answers are read back from host.answers,
 * newest last.
 */
package com.sylarix.er.a.sdk.business.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sylarix.Devices;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.NewLocalRecord;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.RemoteShareActivity;
import com.sylarix.er.a.sdk.global.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import server.BusinessServer;

/**
 * showVideoDetailPage's page: the record, more details, the video and re-recording. The recording
 * page loads OpenCV's natives, which bind to one sandbox: the native graphics one, as in the
 * recognition tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
    private BusinessServer server;
    private Screens screens;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        // Started on port 0; every later use takes the address from server.rootUrl, including the
        // expected video URL.
        server = BusinessServer.start(0);
        screens = Screens.launch(MainActivity.class);
        host = (MainActivity) screens.first();
        // Runs before any test calls showVideoDetailPage, so the config already points at this
        // server.
        host.call("initConfig", Screens.config(server, server.rootUrl));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The JSON is built by string concatenation, so token and recordNo are not escaped and must
     * hold no quotes; isAdditional goes in as a bare boolean. For example, call("", "R900001",
     * false) sends {"token":"","sessionTime":"3600","recordNo":"R900001","isAdditional":false}.
     * The pump lets the started activity come up.
     */
    private void call(String token, String recordNo, boolean additional) {
        host.call("showVideoDetailPage", JSON.parseObject("{\"token\":\"" + token + "\",\"sessionTime\":\"3600\",\"recordNo\":\""
                + recordNo + "\",\"isAdditional\":" + additional + "}"));
        screens.pump();
    }

    private String lastAnswer() {
        // Reads only errCode from the newest answer, so it needs at least one answer in the list.
        return JSON.parseObject(host.answers.get(host.answers.size() - 1)).getString("errCode");
    }

    /**
     * The cast means this is only for calls that do open the page. Waiting for non-empty status
     * text makes sure the record has been fetched and bound before a test reads the page.
     */
    private DetailActivity open(String recordNo, boolean additional) {
        call("token-agent-a001", recordNo, additional);
        DetailActivity detail = (DetailActivity) screens.front();
        TextView status = detail.findViewById(R.id.detail_status_text);
        screens.until(() -> status.length() > 0);
        return detail;
    }

    private void chooseMode(DetailActivity detail, String mode) {
        screens.click("重新录制");
        RecyclerView modes = detail.findViewById(R.id.detail_mode_recycler_view);
        // Waits for exactly two rows so the mode to click has been bound before it is clicked by
        // its label.
        screens.until(() -> modes.getChildCount() == 2);
        screens.click(mode);
    }

    @Test
    public void showsTheRecordAndItsCheckNodesThenMoreDetails() {
        DetailActivity detail = open("R900002", false);
        assertEquals("OK", lastAnswer());
        assertEquals("录制状态：质检通过", ((TextView) detail.findViewById(R.id.detail_status_text)).getText().toString());
        RecyclerView nodes = detail.findViewById(R.id.detail_node_recycler_view);
        assertEquals("质检结果", ((TextView) nodes.getChildAt(0).findViewById(R.id.node_tv)).getText().toString());
        // R900002 is a record that passed its check, so its re-record button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_rerecord_button).getVisibility());
        screens.click("更多详情");
        MoreDetailActivity more = (MoreDetailActivity) screens.front();
        assertEquals("赵六", ((TextView) more.findViewById(R.id.more_detail_appnt_name_text_view)).getText().toString());
        assertEquals(2, ((LinearLayout) more.findViewById(R.id.more_detail_insured_info_container_linear_layout)).getChildCount());
    }

    @Test
    public void withoutIsAdditionalThePageOpensAsForAnUploadedRecord() {
        // Cleared so that lastAnswer reads the answer to this call and not an earlier one.
        host.answers.clear();
        host.call("showVideoDetailPage", JSON.parseObject("{\"token\":\"token-agent-a001\",\"sessionTime\":\"3600\",\"recordNo\":\"R900002\"}"));
        screens.pump();
        assertEquals("OK", lastAnswer());
        // When isAdditional is left out, the page gets the same "from" extra that the
        // waiting-upload list passes.
        assertEquals("waiting upload", screens.front().getIntent().getStringExtra("from"));
    }

    @Test
    public void playsTheRemoteVideo() {
        DetailActivity detail = open("R900002", false);
        screens.click("播放视频");
        VideoView video = detail.findViewById(R.id.detail_video_view);
        screens.until(() -> video.getVisibility() == View.VISIBLE);
        // The expected URL is the root, the bucket path, busiNo B2024002, then the record number
        // as both folder and file name.
        assertEquals(server.rootUrl + "cos/easyrec-1250000000/video/B2024002/R900002/R900002.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void rerecordingLocallyStartsTheRecordingPageWithTheRecordsTalkList() {
        chooseMode(open("R900001", true), "本地双录");
        screens.click("语音播报（高速）");
        screens.until(() -> screens.front() instanceof NewLocalRecord);
        Intent intent = screens.front().getIntent();
        // The high-speed choice puts "9" in the intent's speed extra and sets the static
        // Constant.ztSpeed to "2.5".
        assertEquals("9", intent.getStringExtra("speed"));
        assertEquals("2.5", Constant.ztSpeed);
        assertEquals("B2024001", intent.getStringExtra("busiNo"));
        assertEquals("R900001", ((NewContractTalkListEntity) intent.getSerializableExtra("talkList")).getData().getRecordNo());
        // The detail page is gone once the recording page opens.
        assertNull(screens.find(DetailActivity.class));
    }

    @Test
    public void theSpeedRequestSaysWhetherTheDevicesSpeechEngineIsIflyteks() throws Exception {
        Devices.speechEngine(host, "com.iflytek.speechcloud");
        DetailActivity detail = open("R900001", true);
        // The capture starts before the mode is chosen, so the getSpeed request sent after the
        // speed click is recorded; get(0) is its first request.
        List<String> asked = Screens.asked(detail.mModel, "getSpeed");
        chooseMode(detail, "本地双录");
        screens.click("语音播报（高速）");
        screens.until(() -> screens.front() instanceof NewLocalRecord);
        // With that engine package installed on the device, the request's p2 is "0".
        assertEquals("0", JSON.parseObject(asked.get(0)).getString("p2"));
    }

    @Test
    public void rerecordingRemotelyRestartsTheRecordThenOpensTheSharePage() {
        chooseMode(open("R900002", true), "远程双录");
        screens.until(() -> screens.front() instanceof RemoteShareActivity);
        Intent intent = screens.front().getIntent();
        assertEquals("R900002", intent.getStringExtra("recordNo"));
        assertEquals("B2024002", intent.getStringExtra("contNo"));
        assertEquals("RC", intent.getStringExtra("modeType"));
        assertEquals("1", intent.getStringExtra("isRecord"));
    }

    @Test
    public void anEmptyTokenAnswersInitErrorAndOpensNothing() {
        // An empty token gets InitError, and assertSame shows no page was put in front of the
        // host.
        call("", "R900001", false);
        assertEquals("InitError", lastAnswer());
        assertSame(host, screens.front());
    }
}
