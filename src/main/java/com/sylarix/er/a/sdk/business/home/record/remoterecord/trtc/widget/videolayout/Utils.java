package com.sylarix.er.a.sdk.business.home.record.remoterecord.trtc.widget.videolayout;

import android.content.Context;

public class Utils {

    /**
     * dp to pixels, rounded: 10 dp at density 3 gives 30.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
