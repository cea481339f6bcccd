/*
 * Tests the log-upload page end to end under Robolectric. Each test starts a BusinessServer,
 * launches MainActivity through Screens and opens the page with initConfig and then
 * showUploadingPage. It then clicks the page's buttons and checks the toast, the progress dialog,
 * whether local logs still exist and the errCode of the host's latest answer. setUp points
 * stub.cos at the temporary folder before the server starts, and tearDown clears it, so the
 * uploads the first test looks for sit under that folder.
 */
package com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BusinessServer;

/** showUploadingPage's page: upload, clear and back, through the host stand-in and the screens. */
@RunWith(RobolectricTestRunner.class)
public class UploadLogsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BusinessServer server;
    private Screens screens;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts so this run's uploads are looked for under its own
        // temporary folder; tearDown clears it so later tests don't inherit it.
        System.setProperty("stub.cos", folder.getRoot().getPath());
        server = BusinessServer.start(0);
        screens = Screens.launch(MainActivity.class);
        host = (MainActivity) screens.first();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("stub.cos");
    }

    /**
     * initConfig goes first so the page has the server's config; pump then runs the queued
     * main-looper work so the page is on screen before any click.
     */
    private void open() {
        host.call("initConfig", Screens.config(server, server.rootUrl));
        host.call("showUploadingPage", JSON.parseObject("{\"token\":\"token-agent-a001\",\"sessionTime\":\"3600\"}"));
        screens.pump();
    }

    /**
     * Reads errCode from the newest entry in host.answers, so each check sees only the last answer
     * the host was given.
     */
    private String lastAnswer() {
        return JSON.parseObject(host.answers.get(host.answers.size() - 1)).getString("errCode");
    }

    private boolean progressShows() {
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void commitUploadsTheZippedLogsTellsTheServerAndClearsThem() {
        LocalLogUtil.level1logi(host, "Test", "a line to upload");
        open();
        screens.click("上传日志");
        // The upload finishes off the click, so the test waits until the local logs are gone,
        // which it takes as the end of the upload.
        screens.until(() -> !LocalLogUtil.isLogExists(host));
        assertEquals("日志上传成功，感谢配合", Screens.toast());
        assertFalse(progressShows());
        // Each upload is expected as a directory under easyrec-1250000000/logs; the first one must
        // hold a non-empty zip.
        File[] uploads = new File(folder.getRoot(), "easyrec-1250000000/logs").listFiles();
        assertTrue(new File(uploads[0], "Android_LocalLogs.zip").length() > 0);
        screens.click("返回");
        assertEquals("Canceled", lastAnswer());
        assertTrue(screens.front() instanceof MainActivity);
    }

    @Test
    public void withoutLogsItSaysSoAndLogsAreClearedOnlyAfterConfirming() {
        open();
        screens.click("上传日志");
        assertEquals("本地没有日志文件", Screens.toast());
        assertFalse(progressShows());
        LocalLogUtil.level1logi(host, "Test", "a line to clear");
        // 清理日志 alone only asks; the logs must still exist until 确定 is clicked.
        screens.click("清理日志");
        assertTrue(LocalLogUtil.isLogExists(host));
        screens.click("确定");
        assertFalse(LocalLogUtil.isLogExists(host));
        assertEquals("日志已清理完成", Screens.toast());
        // The hardware back key must end the page with the same Canceled answer as the 返回 button.
        screens.front().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screens.settle(100);
        assertEquals("Canceled", lastAnswer());
    }

    @Test
    public void theProgressClosesWithAnIncompleteSignAndWithoutNetwork() throws Exception {
        // Restarts the server with data whose stub-secret-key is blanked, so the upload sign is
        // incomplete; stub.data is cleared in finally so only this start gets the changed data.
        server.stop();
        File data = folder.newFile("data.json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("stub-secret-key", "").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.getPath());
        try {
            server = BusinessServer.start(0);
        } finally {
            System.clearProperty("stub.data");
        }
        LocalLogUtil.level1logi(host, "Test", "a line to upload");
        open();
        screens.click("上传日志");
        screens.until(() -> !progressShows());
        // With the sign incomplete the progress closes but the logs are kept.
        assertTrue(LocalLogUtil.isLogExists(host));

        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the click must not even show the progress; the saved network info
        // is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screens.click("上传日志");
        assertFalse(progressShows());
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }
}
