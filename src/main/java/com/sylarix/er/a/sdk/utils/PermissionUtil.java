/*
 * Checks runtime permissions and requests the missing ones. If all are already granted, the
 * listener is called at once. Otherwise the system prompt opens and the result is delivered only
 * to the activity's onRequestPermissionsResult, not to the listener.
 */
package com.sylarix.er.a.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtil {

    public interface PermissionRequestListener {
        /**
         * Called only when nothing had to be requested; a grant made later in the system prompt
         * does not reach this callback.
         */
        void OnSuccess();
    }

    public static boolean isHasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限都已授予时直接回调 OnSuccess；否则申请未授予的权限，结果交给 activity 的
     * onRequestPermissionsResult（requestCode 为 reqCode）
     */
    public static void premissionCustomer(Activity activity, String[] permissions, int reqCode, PermissionRequestListener listener) {
        List<String> denied = new ArrayList<>();
        // Only permissions not yet granted are requested.
        for (String permission : permissions) {
            if (!isHasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.OnSuccess();
        } else {
            // reqCode comes back unchanged in onRequestPermissionsResult, so the activity can
            // match the result to this request.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), reqCode);
        }
    }
}
