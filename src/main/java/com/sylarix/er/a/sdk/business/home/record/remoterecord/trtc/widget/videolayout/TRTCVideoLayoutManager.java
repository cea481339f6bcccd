package com.sylarix.er.a.sdk.business.home.record.remoterecord.trtc.widget.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * Holds the room's video views: the own camera and each remote user's streams, one tile each and
 * at most MAX_USER tiles. In the float layout each tile takes a quarter of the area, the own tile
 * the upper left one (where RemoteRecord's screenshots look for the agent's face), the next below
 * it, beside the talk panels at the right; the grid layout gives the tiles equal cells in rows.
 * The people in the room are the users whose camera is shown, the own user included.
 */
public class TRTCVideoLayoutManager extends ViewGroup {
    /** The cloud mix lays out at most four users. */
    private static final int MAX_USER = 4;
    /** The SDK's network quality, from 0 (unknown) to 6 (down). */
    private static final String[] QUALITY = {"未知", "极好", "好", "一般", "差", "很差", "断开"};

    private final ArrayList<VideoTile> mTiles = new ArrayList<>();
    private String mSelfUserId;
    private boolean mGrid;

    private static class VideoTile {
        String userId;
        int streamType;
        boolean videoOn = true;
        int volume;
        int quality;
        FrameLayout frame;
        TXCloudVideoView videoView;
        TextView stateText;
    }

    public TRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    /**
     * A new tile for the stream, or null when all tiles are taken. The own tile goes first.
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        if (userId == null || mTiles.size() >= MAX_USER) {
            return null;
        }
        VideoTile tile = new VideoTile();
        tile.userId = userId;
        tile.streamType = streamType;
        tile.frame = new FrameLayout(getContext());
        tile.videoView = new TXCloudVideoView(getContext());
        tile.frame.addView(tile.videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tile.stateText = new TextView(getContext());
        tile.stateText.setTextColor(Color.WHITE);
        tile.stateText.setBackgroundColor(0x80000000);
        tile.stateText.setTextSize(10);
        tile.frame.addView(tile.stateText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        int index = userId.equals(mSelfUserId) ? 0 : mTiles.size();
        mTiles.add(index, tile);
        addView(tile.frame, index);
        return tile.videoView;
    }

    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        VideoTile tile = findTile(userId, streamType);
        return tile != null ? tile.videoView : null;
    }

    public void recyclerCloudViewView(String userId, int streamType) {
        VideoTile tile = findTile(userId, streamType);
        if (tile != null) {
            mTiles.remove(tile);
            removeView(tile.frame);
        }
    }

    /**
     * The people on screen: the users whose camera tile is there and shown, the own user included.
     */
    public int getCuntNo() {
        int count = 0;
        for (VideoTile tile : mTiles) {
            if (tile.streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG && tile.videoOn) {
                count++;
            }
        }
        return count;
    }

    /**
     * A camera turned off leaves its tile blank, and its user is no longer counted.
     */
    public void updateVideoStatus(String userId, boolean available) {
        VideoTile tile = findTile(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (tile != null) {
            tile.videoOn = available;
            tile.videoView.setVisibility(available ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void updateAudioVolume(String userId, int volume) {
        VideoTile tile = findTile(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (tile != null) {
            tile.volume = volume;
            showState(tile);
        }
    }

    public void updateNetworkQuality(String userId, int quality) {
        VideoTile tile = findTile(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (tile != null) {
            tile.quality = quality;
            showState(tile);
        }
    }

    /**
     * Turns to the grid layout; needUpdate lays the tiles out again at once.
     */
    public void makeGirdLayout(boolean needUpdate) {
        mGrid = true;
        if (needUpdate) {
            requestLayout();
        }
    }

    private void showState(VideoTile tile) {
        String quality = tile.quality >= 0 && tile.quality < QUALITY.length ? QUALITY[tile.quality] : QUALITY[0];
        tile.stateText.setText("网络" + quality + " 音量" + tile.volume);
    }

    /**
     * The SDK names the own user with an empty userId in its volume and quality reports.
     */
    private VideoTile findTile(String userId, int streamType) {
        String id = TextUtils.isEmpty(userId) ? mSelfUserId : userId;
        for (VideoTile tile : mTiles) {
            if (tile.userId.equals(id) && tile.streamType == streamType) {
                return tile;
            }
        }
        return null;
    }

    private Rect cell(int index, int width, int height) {
        if (mGrid) {
            int columns = mTiles.size() > 1 ? 2 : 1;
            int rows = mTiles.size() > 2 ? 2 : 1;
            int x = index % columns * (width / columns);
            int y = index / columns * (height / rows);
            return new Rect(x, y, x + width / columns, y + height / rows);
        }
        int x = index / 2 * (width / 2);
        int y = index % 2 * (height / 2);
        return new Rect(x, y, x + width / 2, y + height / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < mTiles.size(); i++) {
            Rect cell = cell(i, width, height);
            mTiles.get(i).frame.measure(MeasureSpec.makeMeasureSpec(cell.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mTiles.size(); i++) {
            Rect cell = cell(i, r - l, b - t);
            mTiles.get(i).frame.layout(cell.left, cell.top, cell.right, cell.bottom);
        }
    }
}
