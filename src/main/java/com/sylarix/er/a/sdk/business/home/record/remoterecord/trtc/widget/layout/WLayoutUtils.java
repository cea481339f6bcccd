package com.sylarix.er.a.sdk.business.home.record.remoterecord.trtc.widget.layout;

import com.tencent.trtc.TRTCCloudDef;

/**
 * Places a user in the cloud's mixed video, in pixels of the mixed picture.
 */
public class WLayoutUtils {

    public static void setRectMake(TRTCCloudDef.TRTCMixUser user, int x, int y, int width, int height) {
        user.x = x;
        user.y = y;
        user.width = width;
        user.height = height;
    }
}
