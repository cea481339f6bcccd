/*
 * A Drawable that paints a wrapped background everywhere except a rounded-rectangle or circular
 * hole, leaving the hole transparent so whatever lies behind shows through. Each constructor
 * builds the hole path once; draw clips it out and delegates to the background. Alpha and color
 * filter are passed straight to the background.
 */
package com.sylarix.er.a.sdk.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * 遮罩：画出背景，并在其中挖出一个圆角矩形或圆形的透明区域（取景框）
 */
public class CoverDrawable extends Drawable {

    private final Drawable mBackground;
    /**
     * The hole is in absolute canvas coordinates and is not rescaled when the bounds change.
     */
    private final Path mHole = new Path();

    /**
     * 圆角矩形取景框
     */
    public CoverDrawable(Drawable background, int left, int top, int right, int bottom, int rx, int ry) {
        mBackground = background;
        mHole.addRoundRect(new RectF(left, top, right, bottom), rx, ry, Path.Direction.CW);
    }

    /**
     * 圆形取景框
     */
    public CoverDrawable(Drawable background, int cx, int cy, int radius) {
        mBackground = background;
        mHole.addCircle(cx, cy, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // save and restore keep the DIFFERENCE clip from affecting anything drawn on the canvas
        // afterwards.
        canvas.clipPath(mHole, Region.Op.DIFFERENCE);
        // The background is resized to this drawable's bounds on every draw, so it always fills
        // them.
        mBackground.setBounds(getBounds());
        mBackground.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mBackground.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackground.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the hole leaves part of the area transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
