package com.hjq.permissions;

/**
 * Stand-in for the XXPermissions library's permission interceptor type (the library is not served).
 * InterceptorDefaults holds the default handling of a request; this type only names the
 * interceptor that handling belongs to.
 */
public interface IPermissionInterceptor {
}
