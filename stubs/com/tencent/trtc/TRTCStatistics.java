/*
 * Stand-in for Tencent TRTC's TRTCStatistics (com.tencent.liteav:LiteAVSDK_TRTC). The SDK is
 * served, but its engine is native code that needs Tencent's service, so it cannot run here. It
 * holds the figures that the TRTC stand-in reports every two seconds.
 */
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {
    /** Share of the CPU that the app uses, in percent. */
    public int appCpu;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    /** What the own user sends, in kbps. */
    public static class TRTCLocalStatistics {
        public int videoBitrate;
        public int audioBitrate;
    }

    /** What a remote user sends, in kbps. */
    public static class TRTCRemoteStatistics {
        public String userId;
        public int videoBitrate;
        public int audioBitrate;
    }
}
