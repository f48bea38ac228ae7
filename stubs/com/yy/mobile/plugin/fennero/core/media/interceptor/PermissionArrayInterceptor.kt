package com.yy.mobile.plugin.fennero.core.media.interceptor

import android.Manifest
import com.yy.common.permission.PermissionUtils
import com.yy.mobile.plugin.fennero.core.media.Response2

/**
 * Stand-in for the host's permission step: without the record-audio permission on the request's
 * screen the answer is -1; with it the request goes on.
 */
class PermissionArrayInterceptor : PermissionCheckInterceptor() {
    override suspend fun intercept(chain: Chain): Response2 {
        val activity = chain.request().activity ?: return Response2(-1)
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            return Response2(-1)
        }
        return chain.proceed(chain.request())
    }
}
