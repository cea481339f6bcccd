/*
 * Stand-in for Tencent TRTC's TXCloudVideoView (com.tencent.liteav:LiteAVSDK_TRTC). The SDK is
 * served, but its engine is native code that needs Tencent's service, so it cannot run here. The
 * SDK renders video into this view; here it is a plain view, and the TRTC stand-in shows the camera
 * picture as its background.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
