package com.hjq.permissions;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static bodies standing in for IPermissionInterceptor default methods. interceptor is the
 * interceptor instance and none of these bodies read it.
 */
public final class InterceptorDefaults {
    /**
     * 对应接口默认实现：
     * - requestPermissions(FragmentActivity activity, OnPermissionCallback callback, List<String> permissions)
     */
    public static void requestPermissions(IPermissionInterceptor interceptor,
                                          FragmentActivity activity,
                                          OnPermissionCallback callback,
                                          List<String> permissions) {
        // Copies the list, so the request gets its own list rather than the caller's.
        PermissionFragment.beginRequest(activity, new ArrayList<>(permissions), callback);
    }

    /**
     * 对应接口默认实现：
     * - grantedPermissions(FragmentActivity activity, OnPermissionCallback callback, List<String> permissions, boolean all)
     */
    public static void grantedPermissions(IPermissionInterceptor interceptor,
                                          FragmentActivity activity,
                                          OnPermissionCallback callback,
                                          List<String> permissions,
                                          boolean all) {
        // Forwards unchanged; all is passed through as received.
        callback.onGranted(permissions, all);
    }

    /**
     * 对应接口默认实现：
     * - deniedPermissions(FragmentActivity activity, OnPermissionCallback callback, List<String> permissions, boolean never)
     */
    public static void deniedPermissions(IPermissionInterceptor interceptor,
                                         FragmentActivity activity,
                                         OnPermissionCallback callback,
                                         List<String> permissions,
                                         boolean never) {
        // Forwards unchanged; never is passed through as received.
        callback.onDenied(permissions, never);
    }
}
