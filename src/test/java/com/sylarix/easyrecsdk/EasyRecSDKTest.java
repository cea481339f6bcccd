/*
 * Each test starts the business server on a free port, launches MainActivity through Screens, and
 * drives the SDK with host.call, as a page would. It then checks the JSON answers that the host
 * collects in its answers list, or the value a call returns. Screens.pump, click and settle move
 * the activity stack when a call opens a screen. The server is stopped after every test.
 */
package com.sylarix.easyrecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.business.home.TempActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import server.BusinessServer;

/** The host's calls, made through the uni-app host stand-in as a page makes them. */
@RunWith(RobolectricTestRunner.class)
public class EasyRecSDKTest {
    private BusinessServer server;
    private Screens screens;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and its rootUrl and other addresses follow
        // that port.
        server = BusinessServer.start(0);
        screens = Screens.launch(MainActivity.class);
        // The host is the bottom of the stack, so screens that the SDK opens return to it.
        host = (MainActivity) screens.first();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Parses the newest answer only, so call it after a call that answers; with no answers,
     * get(-1) throws.
     */
    private JSONObject lastAnswer() {
        return JSON.parseObject(host.answers.get(host.answers.size() - 1));
    }

    @Test
    public void initConfigAnswersOkOrInitErrorWithoutRootUrl() {
        host.call("initConfig", Screens.config(server, server.rootUrl));
        assertEquals("OK", lastAnswer().getString("errCode"));
        // A successful initConfig leaves a non-empty haarcascade_profileface.xml under the app's
        // external files directory.
        assertTrue(new File(host.getExternalFilesDir(null), "model/haarcascade_profileface.xml").length() > 0);
        // An empty rootUrl and a config with nothing but rootUrl both answer InitError.
        host.call("initConfig", Screens.config(server, ""));
        assertEquals("InitError", lastAnswer().getString("errCode"));
        host.call("initConfig", JSON.parseObject("{\"rootUrl\":\"x\"}"));
        assertEquals("InitError", lastAnswer().getString("errCode"));
    }

    @Test
    public void versionAndLogsAreWrittenReadAndCleared() throws Exception {
        assertEquals("1.0.0", host.call("getSDKVersion"));
        host.call("initConfig", Screens.config(server, server.rootUrl));
        host.call("writeLog", "warn", "Page", "a line from the page");
        host.call("writeLog", "verbose", "Page", "dropped");
        String log = (String) host.call("readLog");
        assertTrue(log.contains("WARN Page: a line from the page\n"));
        // The warn line is stored as "WARN Page: text" plus a newline, and the verbose line never
        // reaches the log.
        assertFalse(log.contains("dropped"));
        // The current log's parent folder is the log folder in which the extra files are created.
        File current = new File((String) host.call("getLogFile", new JSONObject()));
        for (String day : new String[]{"2000-01-01", "2000-01-02", "2000-01-03"}) {
            assertTrue(new File(current.getParentFile(), day + ".log").createNewFile());
        }
        // Every file but the one being written is deleted, wherever the folder lists it.
        host.call("clearLogs", new JSONObject());
        assertEquals(Collections.singletonList(current), Arrays.asList(current.getParentFile().listFiles()));

        // Given days, the files last written before then go and the newer ones stay
        long day = 24L * 60 * 60 * 1000;
        List<File> newer = new ArrayList<>(Collections.singletonList(current));
        for (int ago = 1; ago <= 6; ago++) {
            File file = new File(current.getParentFile(), "ago" + ago + ".log");
            // File agoN was last written N days minus one hour ago. For example, ago3 is 71 hours
            // old, inside the 3-day limit, and ago4 is 95 hours old, outside it, so the hour keeps
            // each file clear of the boundary.
            assertTrue(file.createNewFile() && file.setLastModified(System.currentTimeMillis() - ago * day + 60 * 60 * 1000));
            if (ago <= 3) {
                newer.add(file);
            }
        }
        APIInterface.clearLogs(host, 3);
        // Sets are compared, so the order in which the folder lists its files does not matter.
        assertEquals(new HashSet<>(newer), new HashSet<>(Arrays.asList(current.getParentFile().listFiles())));
    }

    @Test
    public void eachTestPageButtonAnswersTheCallback() {
        // Each pair is a button's text on the test page and the errCode that tapping it must
        // answer.
        String[][] buttons = {{"取消", "Canceled"}, {"确定", "OK"}, {"错误返回", "SDKError"}};
        for (String[] button : buttons) {
            host.call("showTestPage", new JSONObject());
            // pump launches the TempActivity that showTestPage started, so front() can see it.
            screens.pump();
            assertTrue(screens.front() instanceof TempActivity);
            screens.click(button[0]);
            // After the tap, settling lets the answer arrive and TempActivity finish, so the host
            // is back in front for the next loop.
            screens.settle(100);
            assertEquals(button[1], lastAnswer().getString("errCode"));
            assertTrue(screens.front() instanceof MainActivity);
        }
    }
}
