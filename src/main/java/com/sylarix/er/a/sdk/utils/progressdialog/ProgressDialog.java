/*
 * Progress dialog showing a spinning arc and a text label. The constructor builds the dialog from
 * a layout and puts a SpinView into its container. The setters change the dialog, label or spin
 * speed and return this. SpinView computes its angle from elapsed time on each frame and asks for
 * the next frame itself.
 */
package com.sylarix.er.a.sdk.utils.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylarix.er.a.sdk.R;

/**
 * 进度弹窗：转圈加文字，设置方法可链式调用
 */
public class ProgressDialog {

    private final Dialog mDialog;
    private final SpinView mSpinView;
    private final TextView mLabel;

    public ProgressDialog(Context context) {
        mDialog = new Dialog(context);
        // Must come before setContentView, since Android rejects feature requests once content has
        // been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_progress_hud);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSpinView = new SpinView(context);
        ((FrameLayout) mDialog.findViewById(R.id.progress_spinner_container)).addView(mSpinView);
        mLabel = mDialog.findViewById(R.id.progress_label);
    }

    public ProgressDialog setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    /**
     * @param speed 转速倍数，1 为每秒一圈
     */
    public ProgressDialog setAnimationSpeed(float speed) {
        // Read on every frame, so a change takes effect at once; 0 stops the arc and a negative
        // value turns it backwards.
        mSpinView.speed = speed;
        return this;
    }

    public ProgressDialog setLabel(String label) {
        mLabel.setText(label);
        return this;
    }

    public ProgressDialog show() {
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 按 speed 匀速旋转的四分之三圆弧
     */
    private static class SpinView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float speed = 1f;
        /**
         * Zero until the first frame; the first onDraw sets it.
         */
        private long startTime;

        SpinView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = System.currentTimeMillis();
            // The first frame becomes the time origin, so the arc starts at angle 0.
            if (startTime == 0) {
                startTime = now;
            }
            // After 1500 ms at speed 1: 1500 × 1 × 360 / 1000 = 540, and 540 % 360 = 180 degrees.
            float degrees = (now - startTime) * speed * 360 / 1000 % 360;
            // The arc is inset by the stroke width so the thick stroke is not cut off at the
            // view's edges.
            float inset = mPaint.getStrokeWidth();
            // The arc sweeps 270 degrees, leaving a quarter gap.
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, degrees, 270, false, mPaint);
            // Asks for another frame, so the arc keeps turning for as long as the view is drawn.
            postInvalidateOnAnimation();
        }
    }
}
