package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylarix.APIContext;
import com.sylarix.Devices;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.SocketService;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BusinessServer;

/**
 * Remote recording as the host starts it: the share page, then the video room with the TRTC
 * stand-in's customers, the room socket and the business server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteRecordTest {
    private BusinessServer server;
    private Screens screens;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        System.setProperty("stub.camera", "src/test/resources/camera/face.jpg");
        // The server's data, with the spoken answer of the two-party order asked without quotes
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        int order = data.indexOf("\"B2024003\"");
        File changed = File.createTempFile("data", ".json");
        Files.write(changed.toPath(), (data.substring(0, order) + data.substring(order).replaceFirst("请回答“是”或“否”", "请回答是或否")).getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", changed.getPath());
        server = BusinessServer.start(0);
        Devices.registerEncoders();
        screens = Screens.launch(MainActivity.class);
        host = (MainActivity) screens.first();
        host.call("initConfig", Screens.config(server, server.rootUrl));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("stub.camera");
        System.clearProperty("stub.phrase");
        System.clearProperty("stub.data");
    }

    /** startRecordTask's options for the order, with the talk that the host got from the server when none is given. */
    static JSONObject task(BusinessServer server, String busiNo, String modeType, String readContent) throws Exception {
        JSONObject options = new JSONObject();
        options.put("token", "token-agent-a001");
        options.put("sessionTime", "1");
        options.put("busiNo", busiNo);
        options.put("busiType", "NB");
        options.put("modeType", modeType);
        options.put("workMode", "prod");
        options.put("readContent", readContent != null ? readContent : call(server, "api/interface/appQueryTalk/queryTalkContent", "{\"busiNo\":\"" + busiNo + "\"}"));
        options.put("speed", "5");
        return options;
    }

    /** A POST to the server as the agent, or with no body the customer's GET. */
    private static String call(BusinessServer server, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.rootUrl + path).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("sino-token", "token-agent-a001");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The record's state on the server. */
    private String status(String recordNo) {
        try {
            return JSON.parseObject(call(server, "api/interface/appGetRecordDetails/getRecordDetails", "{\"recordNo\":\"" + recordNo + "\"}"))
                    .getJSONObject("data").getString("recordStatus");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject lastAnswer() {
        return JSON.parseObject(host.answers.get(host.answers.size() - 1));
    }

    /** Lets the app work until the text shows. */
    private void await(String text) {
        screens.until(() -> screens.shows(text));
    }

    /** Clicks, whenever it shows, until the other text shows, as a person tries again after "please wait". */
    private void clickUntil(String click, String then) {
        screens.until(() -> {
            if (!screens.shows(then) && screens.shows(click)) {
                screens.click(click);
            }
            return screens.shows(then);
        });
    }

    /** Starts the task from the host and enters the video room from the share page once it is ready. */
    private RemoteRecord enter(JSONObject task) {
        host.call("startRecordTask", task);
        screens.until(() -> screens.shows("进入视频房间") && !screens.shows("加载中…"));
        screens.click("进入视频房间");
        screens.until(() -> screens.front() instanceof RemoteRecord);
        return (RemoteRecord) screens.front();
    }

    private File video(String recordNo) {
        return new File(CommonUtils.getAppFileDir(host, "aiRecorder"), "localRecordPath/" + recordNo + "/" + recordNo + ".mp4");
    }

    @Test
    public void theRoomRecordsEachPointAsItsCheckSaysAndFinishesOk() throws Exception {
        System.setProperty("stub.phrase", "否");
        JSONObject task = task(server, "B2024002", "RM3", null);
        String recordNo = JSON.parseObject(task.getString("readContent")).getJSONObject("data").getString("recordNo");
        enter(task);
        // The agent is in the room; until both customers have come in, too few people to start
        screens.click("下一步");
        assertTrue(screens.shows("录制前检测"));
        screens.settle(1500);
        screens.click("下一步");
        await("1/5开场介绍");
        assertEquals("R", status(recordNo));
        // The agent on the screen and the customers on their snapshots are in one frame
        await("同框");

        // The spoken answer, wrong three times
        clickUntil("下一步", "2/5投保意愿确认");
        await("识别到：否");
        clickUntil("下一步", "3/5阅读投保提示书");
        // The file: not before it is shown; the customer reads it, and the reading is confirmed
        screens.click("下一步");
        assertTrue(screens.shows("3/5阅读投保提示书"));
        screens.click("查看文件");
        await("重新发送");
        call(server, "customer?action=read&fileIds=F011&roomId=1001", null);
        await("查看文件");
        await("文件阅读完成");
        screens.click("下一步");
        // The signature
        await("4/5投保人签名");
        screens.click("发送签名");
        // The customer signs once the point is read out and the faces are checked
        screens.settle(4000);
        call(server, "customer?action=sign&signId=S011&roomId=1001", null);
        await("签名成功");
        screens.click("下一步");
        // The check's result, and the failed point redone
        clickUntil("查看质检结论", "整改");
        assertTrue(screens.shows("未通过"));
        System.setProperty("stub.phrase", "是");
        screens.click("整改");
        await("2/5投保意愿确认");
        await("全部条款已完成，请结束录制");
        assertFalse(screens.shows("未通过"));

        screens.click("结束录制");
        screens.until(() -> screens.front() instanceof LookUpActivity);
        assertEquals("OK", lastAnswer().getString("errCode"));
        assertEquals("true", APIContext.isVideoScreenAdd);
        assertTrue(video(recordNo).length() >= 1024 * 1024);
        NewLocalVideoEntity row = AppDatabase.getInstance(screens.front()).getNewLocalVideoDao().selectByRecordNo(recordNo);
        assertEquals("S", row.getAiCheckResult());
        assertTrue(row.getPersonsOnScreen(), row.getPersonsOnScreen().contains(",3"));
        assertEquals("W", status(recordNo));
        // What the customer's side heard over the room socket
        String said = String.join("\n", JSON.parseObject(call(server, "customer?roomId=1001", null)).getJSONArray("data").toJavaList(String.class));
        for (String message : new String[]{"\"type\":\"asr\"", "\"action\":\"read\"", "\"fileId\":\"F011\"", "\"signId\":\"S011\"", "\"type\":\"signover\""}) {
            assertTrue(message, said.contains(message));
        }
    }

    /** What the app has sent to the room, as the customer's side reads it. */
    private String said(String roomId) throws Exception {
        return JSON.parseObject(call(server, "customer?roomId=" + roomId, null)).getJSONArray("data").toString();
    }

    @Test
    public void theRoomSocketConnectsWithoutHoldingUpItsBindingAndStaysClosedOnceItsServiceEnds() throws Exception {
        Intent room = new Intent(host, SocketService.class).putExtra("roomId", "1009").putExtra("userId", "agent3001");
        // A socket server that takes the connection and never answers the handshake (it closes
        // after 10 s): the binding returns before then
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            JSONObject config = Screens.config(server, server.rootUrl);
            config.put("socketUrl", "ws://127.0.0.1:" + silent.getLocalPort() + "/");
            host.call("initConfig", config);
            new Thread(() -> {
                try {
                    Thread.sleep(10000);
                    silent.close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            ServiceController<SocketService> slow = Robolectric.buildService(SocketService.class, room).create();
            slow.bind();
            assertFalse(silent.isClosed());
            slow.destroy();
        }

        // The room's socket, open until its service ends, and not again after
        host.call("initConfig", Screens.config(server, server.rootUrl));
        ServiceController<SocketService> open = Robolectric.buildService(SocketService.class, room).create().bind();
        SocketService service = open.get();
        for (int wait = 0; wait < 100 && !said("1009").contains("before"); wait++) {
            service.sendMessage("before");
            Thread.sleep(50);
        }
        assertTrue(said("1009").contains("before"));
        open.destroy();
        for (int wait = 0; wait < 40; wait++) {
            service.sendMessage("after");
            Thread.sleep(50);
        }
        assertFalse(said("1009").contains("after"));
    }

    @Test
    public void abandoningTheCustomerLeavingAndALostNetworkEndTheSessionCanceled() throws Exception {
        // Abandoned while recording: the video is deleted and the server hears of it
        JSONObject task = task(server, "B2024003", "RM2", null);
        String recordNo = JSON.parseObject(task.getString("readContent")).getJSONObject("data").getString("recordNo");
        RemoteRecord room = enter(task);
        screens.settle(1500);
        screens.click("下一步");
        await("1/2开场介绍");
        clickUntil("下一步", "2/2投保意愿确认");
        // Agent and customer, in one frame at the first point, are found so at the first look of the second
        TextView sameBox = room.findViewById(R.id.tv_sameBox_romoteRecord);
        for (int look = 0; look < 80; look++) {
            screens.settle(50);
            assertEquals("同框", sameBox.getText().toString());
        }
        // Its tips without quotes show as they are
        TextView tips = room.findViewById(R.id.hint2);
        screens.until(() -> tips.getText().toString().equals("请回答是或否"));
        screens.until(() -> video(recordNo).exists());
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screens.shows("确定放弃本次录制吗？"));
        screens.click("确定");
        assertEquals("用户取消", lastAnswer().getString("errMessage"));
        assertFalse(video(recordNo).exists());
        screens.until(() -> "C".equals(status(recordNo)));
        // The ended screen's watermark clock and bitrate line stand still
        TextView water = room.findViewById(R.id.tv_waterTime_remoteRecord);
        TextView bitrate = room.findViewById(R.id.tv_bitrate);
        String time = water.getText().toString();
        bitrate.setText("");
        Thread.sleep(2500);
        screens.settle(100);
        assertEquals(time, water.getText().toString());
        assertEquals("", bitrate.getText().toString());

        // The customer turns the camera off: the point's looks find no one and the next step is
        // free once they are done; then the customer leaves the room
        screens.find(RemoteShareActivity.class).findViewById(R.id.remote_share_back_image_view).performClick();
        screens.pump();
        RemoteRecord second = enter(task(server, "B2024003", "RM2", null));
        host.answers.clear();
        screens.settle(1500);
        screens.click("下一步");
        await("1/2开场介绍");
        TRTCCloud.customerVideo("appnt3001", false);
        TextView noOne = second.findViewById(R.id.tv_sameBox_romoteRecord);
        screens.until(() -> noOne.getText().toString().equals("不同框"));
        clickUntil("下一步", "2/2投保意愿确认");
        TRTCCloud.customerLeave("appnt3001");
        screens.settle(100);
        screens.click("我知道了");
        assertFalse(screens.front() instanceof RemoteRecord);
        assertEquals(1, host.answers.size());
        assertEquals("Canceled", lastAnswer().getString("errCode"));

        // The network is lost
        screens.find(RemoteShareActivity.class).findViewById(R.id.remote_share_back_image_view).performClick();
        screens.pump();
        enter(task(server, "B2024003", "RM2", null));
        host.answers.clear();
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        screens.settle(100);
        screens.click("确定");
        assertFalse(screens.front() instanceof RemoteRecord);
        assertEquals(1, host.answers.size());
        assertEquals("Canceled", lastAnswer().getString("errCode"));
    }
}
