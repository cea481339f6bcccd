/*
 * Builds 200 ms ValueAnimators that resize a SurfaceView by rewriting its LayoutParams on each
 * frame, as the animated value runs from 1 to 100 on an accelerate-decelerate curve. One grows the
 * view from half its full size to full size, and the other shrinks it from full size to a given
 * target. Neither animator is started here, so the caller must call start() on the returned
 * object.
 */
package com.sylarix.er.a.sdk.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimationUtil {
    private Context mContext;

    public AnimationUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Each dimension goes from half the full size to the full size: at value v the width is W/2 +
     * v/100 * W/2, so with W = 1080 it is 545 at v = 1, 810 at v = 50 and 1080 at v = 100.
     */
    public ValueAnimator surfaceViewChangeBig(final int mRealSizeWidth, final int mRealSizeHeight, final SurfaceView surfaceView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);//先申明一个Animator对象
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                Log.d("eeee",currentValue+"   :value");
                // The LayoutParams are changed in place, so the view must already have them, and
                // setLayoutParams is what requests the new layout.
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.height = (int) (mRealSizeHeight/2.0+(double)currentValue / 100 * mRealSizeHeight/2);
                layoutParams.width = (int) (mRealSizeWidth/2.0+(double) currentValue / 100 * mRealSizeWidth/2);
                Log.d("eeee", "w:" + layoutParams.width + "   h:" + layoutParams.height);
                surfaceView.setLayoutParams(layoutParams);
            }
        });//addUpdateListener监听动画当value在改变时候的处理

        valueAnimator.setDuration(200);

        return valueAnimator;
    }

    /**
     * Moves linearly from the full size toward w by h as the value rises: width = w + (100 - v) *
     * (W - w) / 100, so with W = 1080 and w = 360 it is about 1073 at v = 1, 720 at v = 50 and
     * exactly 360 at v = 100.
     */
    public ValueAnimator surfaceViewChangeSmall(final int mRealSizeWidth, final int mRealSizeHeight, final int w, final int h, final SurfaceView surfaceView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);//先申明一个Animator对象
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.height = (int) (h+(100.0-currentValue)*(mRealSizeHeight-h)/100);
                layoutParams.width = (int) (w+(100.0-currentValue)*(mRealSizeWidth-w)/100);
                Log.d("eeee", "w:" + layoutParams.width + "   h:" + layoutParams.height);
                surfaceView.setLayoutParams(layoutParams);
            }
        });//addUpdateListener监听动画当value在改变时候的处理

        valueAnimator.setDuration(200);

        return valueAnimator;
    }

}
