/*
 * Stand-in for Tencent TRTC's TRTCCloudDef (com.tencent.liteav:LiteAVSDK_TRTC). The SDK is served,
 * but its engine is native code that needs Tencent's service, so it cannot run here. The constants
 * and parameter classes that the project uses.
 */
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;

    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;

    public static final int TRTCVideoQosPreferenceClear = 2;

    /** The camera's stream. */
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    /** A shared screen's stream. */
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    /** What entering a room takes: the app, the user and the user's signature, and the room. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
        }
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoFps;
        /** kbps */
        public int videoBitrate;
        public int videoResolutionMode;
    }

    public static class TRTCNetworkQosParam {
        public int controlMode;
        public int preference;
    }

    /** How the cloud mixes the room's streams into one video. */
    public static class TRTCTranscodingConfig {
        public int appId;
        public int bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;
    }

    /** One user's place in the mixed video. */
    public static class TRTCMixUser {
        public String userId;
        public String roomId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
