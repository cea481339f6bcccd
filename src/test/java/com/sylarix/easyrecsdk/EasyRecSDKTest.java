package com.sylarix.easyrecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.business.home.TempActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.BusinessServer;

/** The host's calls of issue 8, made through the uni-app host stand-in as a page makes them. */
@RunWith(RobolectricTestRunner.class)
public class EasyRecSDKTest {
    private BusinessServer server;
    private Screens screens;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        server = BusinessServer.start(0);
        screens = Screens.launch(MainActivity.class);
        host = (MainActivity) screens.first();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private JSONObject lastAnswer() {
        return JSON.parseObject(host.answers.get(host.answers.size() - 1));
    }

    @Test
    public void initConfigAnswersOkOrInitErrorWithoutRootUrl() {
        host.call("initConfig", Screens.config(server, server.rootUrl));
        assertEquals("OK", lastAnswer().getString("errCode"));
        assertTrue(new File(host.getExternalFilesDir(null), "model/haarcascade_profileface.xml").length() > 0);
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
        assertFalse(log.contains("dropped"));
        File current = new File((String) host.call("getLogFile", new JSONObject()));
        for (String day : new String[]{"2000-01-01", "2000-01-02", "2000-01-03"}) {
            assertTrue(new File(current.getParentFile(), day + ".log").createNewFile());
        }
        // Files are deleted in the folder's listing order, up to the file being written.
        java.util.List<File> listed = java.util.Arrays.asList(current.getParentFile().listFiles());
        host.call("clearLogs", new JSONObject());
        for (File file : listed) {
            assertEquals(listed.indexOf(file) > listed.indexOf(current) || file.equals(current), file.exists());
        }
    }

    @Test
    public void eachTestPageButtonAnswersTheCallback() {
        String[][] buttons = {{"取消", "Canceled"}, {"确定", "OK"}, {"错误返回", "SDKError"}};
        for (String[] button : buttons) {
            host.call("showTestPage", new JSONObject());
            screens.pump();
            assertTrue(screens.front() instanceof TempActivity);
            screens.click(button[0]);
            screens.settle(100);
            assertEquals(button[1], lastAnswer().getString("errCode"));
            assertTrue(screens.front() instanceof MainActivity);
        }
    }
}
