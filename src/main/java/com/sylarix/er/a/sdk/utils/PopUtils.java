/*
 * showPop has an empty body, so calling it has no effect; onClick is a one-method callback
 * carrying a back flag.
 */
package com.sylarix.er.a.sdk.utils;

import android.app.Activity;

public class PopUtils {


    public static void showPop(final Activity context, Integer type, Utils.onClick clickListener, onClick back_listener,Utils.onClickUri onClickUri) {
    }

    public interface onClick {
        void callBack(boolean isBack);
    }
}
