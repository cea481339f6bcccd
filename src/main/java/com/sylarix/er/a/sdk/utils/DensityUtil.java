/*
 * Rescales an activity's layout units so that a design width in dp spans the full screen width.
 * The code changes density, scaledDensity and densityDpi on both the application's and the
 * activity's display metrics. The system values are captured on the first call and shared by later
 * calls.
 */
package com.sylarix.er.a.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿宽度（dp）改写页面的 density，使同一 dp 值在各屏幕上占相同比例
 */
public class DensityUtil {

    private static final int DEFAULT_DESIGN_WIDTH = 360;
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;

    /**
     * @param designWidth 设计稿宽度（dp），0 为 360
     */
    public static void setCustomDensity(Activity activity, Application application, int designWidth) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // Captured once, before any overwrite, so later calls still see the system's own
        // font-to-density ratio.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appMetrics.density;
            sNoncompatScaledDensity = appMetrics.scaledDensity;
        }
        // A 1080-pixel-wide screen with designWidth 360 (or 0) gives density 3.0.
        float targetDensity = (float) appMetrics.widthPixels / (designWidth == 0 ? DEFAULT_DESIGN_WIDTH : designWidth);
        // Keeps the user's font scale: an original ratio of 2.75 / 2.5 = 1.1 turns density 3.0
        // into scaledDensity 3.3.
        float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        // DENSITY_DEFAULT is 160, so density 3.0 gives 480 dpi.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        // Both metrics objects are changed because resources read through the application and
        // through the activity each use their own DisplayMetrics.
        appMetrics.density = targetDensity;
        appMetrics.scaledDensity = targetScaledDensity;
        appMetrics.densityDpi = targetDensityDpi;

        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = targetDensityDpi;
    }
}
