/*
 * Stand-in for Tencent TRTC's TRTCCloudListener (com.tencent.liteav:LiteAVSDK_TRTC). The SDK is
 * served, but its engine is native code that needs Tencent's service, so it cannot run here. The
 * room's events, each a method that does nothing unless overridden; the TRTC stand-in calls them on
 * the main thread.
 */
package com.tencent.trtc;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class TRTCCloudListener {

    /** elapsed: milliseconds that entering took; negative when entering failed. */
    public void onEnterRoom(long elapsed) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onUserEnter(String userId) {
    }

    public void onUserExit(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onConnectOtherRoom(String userId, int err, String errMsg) {
    }

    public void onDisConnectOtherRoom(int err, String errMsg) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public interface TRTCSnapshotListener {
        /** bitmap: the picture of the stream, or null when that stream is not shown. */
        void onSnapshotComplete(Bitmap bitmap);
    }
}
