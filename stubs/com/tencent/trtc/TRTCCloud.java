/*
 * Stand-in for Tencent TRTC's TRTCCloud (com.tencent.liteav:LiteAVSDK_TRTC). The SDK is served,
 * but its engine is native code that needs Tencent's service, so it cannot run here. This one holds
 * one room per process, carries no media, and answers on the main thread as the SDK does. The local
 * preview, the remote views and the snapshots show the camera picture: the image file named by the
 * system property stub.camera, else a plain grey picture.
 *
 * The customers' side of the room is Tencent's service. The system property stub.customer says what
 * the customers do: "none" (nobody comes), or events separated by commas, each
 * "<ms>:<action>[:<userId>]", where ms counts from the agent's entering the room and action is
 * "enter" (enters with the camera on), "video-off", "video-on" or "leave". An event without a userId
 * is done by every customer of the order whose roomId is the room's, read from the business
 * server's data file (system property stub.data, default stubs/server/data.json). Unset, it is
 * "1000:enter". Tests and runs may also move a customer with customerEnter, customerLeave and
 * customerVideo.
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    private static final String TAG = "TRTCCloud";
    /** onEnterRoom's result when the app, user, signature or room is missing. */
    private static final int ERR_ENTER_ROOM_PARAM = -1;
    private static final long STATISTICS_INTERVAL = 2000;
    private static TRTCCloud sInstance;

    /** Token of everything posted for the current room, so that leaving drops it. */
    private final Object mRoom = new Object();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener = new TRTCCloudListener() {
    };
    /** The current room's entry, null outside a room. */
    private TRTCCloudDef.TRTCParams mParams;
    private TRTCCloudDef.TRTCVideoEncParam mEncParam = new TRTCCloudDef.TRTCVideoEncParam();
    private TXCloudVideoView mLocalView;
    /** Remote users in the room, in the order they came, each with whether their camera is on. */
    private final LinkedHashMap<String, Boolean> mRemoteUsers = new LinkedHashMap<>();
    private final HashMap<String, TXCloudVideoView> mRemoteViews = new HashMap<>();

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener != null ? listener : new TRTCCloudListener() {
        };
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        leave();
        long start = SystemClock.elapsedRealtime();
        if (params.sdkAppId == 0 || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)
                || params.roomId == 0) {
            mMainHandler.post(() -> mListener.onEnterRoom(ERR_ENTER_ROOM_PARAM));
            return;
        }
        mParams = params;
        post(() -> {
            mListener.onEnterRoom(SystemClock.elapsedRealtime() - start);
            playCustomers(params.roomId);
            post(this::reportStatistics, STATISTICS_INTERVAL);
        }, 0);
    }

    public void exitRoom() {
        boolean inRoom = mParams != null;
        leave();
        if (inRoom) {
            mMainHandler.post(() -> mListener.onExitRoom(0));
        }
    }

    private void leave() {
        mMainHandler.removeCallbacksAndMessages(mRoom);
        mParams = null;
        mRemoteUsers.clear();
        mRemoteViews.clear();
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mLocalView = view;
        show(view);
    }

    public void stopLocalPreview() {
        if (mLocalView != null) {
            mLocalView.setBackground(null);
            mLocalView = null;
        }
    }

    /** One picture stands for both cameras. */
    public void switchCamera() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
        show(view);
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = mRemoteViews.remove(userId);
        if (view != null) {
            view.setBackground(null);
        }
    }

    /** The stand-in's customers share no screen, so there is no sub stream to show. */
    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    /**
     * userId empty or the own: the local preview. The picture comes only while that camera is
     * shown; otherwise the listener gets null, as from the SDK.
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        boolean shown = TextUtils.isEmpty(userId) || mParams != null && userId.equals(mParams.userId)
                ? mLocalView != null : Boolean.TRUE.equals(mRemoteUsers.get(userId));
        Bitmap bitmap = shown ? cameraPicture() : null;
        mMainHandler.post(() -> listener.onSnapshotComplete(bitmap));
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mEncParam = param;
    }

    // The engine's settings below change nothing here: there is no camera, microphone, encoder,
    // network or cloud mix to set.
    public void enableCustomVideoCapture(boolean enable) {
    }

    public void enableCustomAudioCapture(boolean enable) {
    }

    public void setSystemVolumeType(int type) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
    }

    /** The customer userId enters the current room with the camera on. */
    public static void customerEnter(String userId) {
        act("enter", userId);
    }

    public static void customerLeave(String userId) {
        act("leave", userId);
    }

    public static void customerVideo(String userId, boolean on) {
        act(on ? "video-on" : "video-off", userId);
    }

    private static void act(String action, String userId) {
        TRTCCloud cloud = sInstance;
        if (cloud != null) {
            cloud.post(() -> cloud.customer(action, userId), 0);
        }
    }

    private void customer(String action, String userId) {
        if (mParams == null) {
            return;
        }
        Boolean video = mRemoteUsers.get(userId);
        switch (action) {
            case "enter":
                if (video == null) {
                    mRemoteUsers.put(userId, true);
                    mListener.onUserEnter(userId);
                    mListener.onUserAudioAvailable(userId, true);
                    mListener.onUserVideoAvailable(userId, true);
                }
                break;
            case "video-on":
            case "video-off":
                boolean on = action.equals("video-on");
                if (video != null && video != on) {
                    mRemoteUsers.put(userId, on);
                    mListener.onUserVideoAvailable(userId, on);
                }
                break;
            case "leave":
                if (video != null) {
                    mRemoteUsers.remove(userId);
                    if (video) {
                        mListener.onUserVideoAvailable(userId, false);
                    }
                    mListener.onUserAudioAvailable(userId, false);
                    mListener.onUserExit(userId, 0);
                }
                break;
            default:
                throw new IllegalArgumentException("stub.customer: unknown action " + action);
        }
    }

    /** Schedules what stub.customer says, from now on. */
    private void playCustomers(int roomId) {
        String script = System.getProperty("stub.customer", "1000:enter");
        if (script.equals("none")) {
            return;
        }
        List<String> orderCustomers = null;
        for (String event : script.split(",")) {
            String[] part = event.trim().split(":", 3);
            if (part.length < 2) {
                throw new IllegalArgumentException("stub.customer: no action in " + event);
            }
            List<String> userIds;
            if (part.length > 2) {
                userIds = Collections.singletonList(part[2]);
            } else {
                if (orderCustomers == null) {
                    orderCustomers = orderCustomers(roomId);
                }
                userIds = orderCustomers;
            }
            for (String userId : userIds) {
                post(() -> customer(part[1], userId), Long.parseLong(part[0]));
            }
        }
    }

    /** The userIds of the customers of the order held in the room, from the server's data file. */
    private static List<String> orderCustomers(int roomId) {
        List<String> userIds = new ArrayList<>();
        String path = System.getProperty("stub.data", "stubs/server/data.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (order.has("roomId") && order.get("roomId").getAsInt() == roomId) {
                    for (JsonElement customer : order.getAsJsonArray("customers")) {
                        userIds.add(customer.getAsJsonObject().get("userId").getAsString());
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no customers: " + e);
        }
        if (userIds.isEmpty()) {
            Log.w(TAG, "no order of " + path + " is held in room " + roomId);
        }
        return userIds;
    }

    /**
     * Every two seconds in a room, as the SDK. No media passes: each camera that is on counts at
     * the encoder's bitrate, and sound at none.
     */
    private void reportStatistics() {
        TRTCStatistics statistics = new TRTCStatistics();
        TRTCStatistics.TRTCLocalStatistics local = new TRTCStatistics.TRTCLocalStatistics();
        local.videoBitrate = mLocalView != null ? mEncParam.videoBitrate : 0;
        statistics.localArray.add(local);
        for (Map.Entry<String, Boolean> user : mRemoteUsers.entrySet()) {
            TRTCStatistics.TRTCRemoteStatistics remote = new TRTCStatistics.TRTCRemoteStatistics();
            remote.userId = user.getKey();
            remote.videoBitrate = user.getValue() ? mEncParam.videoBitrate : 0;
            statistics.remoteArray.add(remote);
        }
        mListener.onStatistics(statistics);
        post(this::reportStatistics, STATISTICS_INTERVAL);
    }

    private void post(Runnable runnable, long delayMs) {
        mMainHandler.postAtTime(runnable, mRoom, SystemClock.uptimeMillis() + delayMs);
    }

    private static void show(TXCloudVideoView view) {
        view.setBackground(new BitmapDrawable(view.getResources(), cameraPicture()));
    }

    private static Bitmap cameraPicture() {
        String path = System.getProperty("stub.camera");
        Bitmap picture = path != null ? BitmapFactory.decodeFile(path) : null;
        if (picture == null) {
            picture = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
        }
        return picture;
    }
}
