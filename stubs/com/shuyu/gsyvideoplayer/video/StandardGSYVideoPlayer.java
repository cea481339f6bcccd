package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;

/**
 * Stand-in for GSYVideoPlayer (not served; its playback is native). A view whose start opens the
 * file at its address: it reports prepared when the file holds recorded samples, and a play error
 * when the file is missing or empty. It also stands for the player's manager and current player.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private String mUrl;
    private GSYSampleCallBack mCallBack;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, GSYSampleCallBack callBack) {
        mUrl = url;
        mCallBack = callBack;
    }

    public void startPlayLogic() {
        File file = new File(mUrl.startsWith("file:") ? mUrl.substring("file:".length()) : mUrl);
        boolean playable = file.isFile() && file.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallBack == null) {
                return;
            }
            if (playable) {
                mCallBack.onPrepared(mUrl);
            } else {
                mCallBack.onPlayError(mUrl);
            }
        });
    }

    public StandardGSYVideoPlayer getGSYVideoManager() {
        return this;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void stop() {
        mCallBack = null;
    }

    public void release() {
        mCallBack = null;
    }
}
