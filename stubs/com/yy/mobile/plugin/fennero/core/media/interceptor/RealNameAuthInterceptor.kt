package com.yy.mobile.plugin.fennero.core.media.interceptor

import audit.AuditConfigService
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.utils.await
import com.yy.mobile.plugin.fennero.core.media.Response2
import realname.RealNameApi

/**
 * Stand-in for the host's real-name step: while the audit switch asks for real names before the
 * mic opens, a user without one gets -2; otherwise the request goes on.
 */
class RealNameAuthInterceptor : PermissionCheckInterceptor() {
    override suspend fun intercept(chain: Chain): Response2 {
        val check = DartsApi.getDartsNullable(AuditConfigService::class.java)?.getZWAuditConfig()?.isOpenMicRealNameCheckEnable == true
        if (check && DartsApi.getDartsNullable(RealNameApi::class.java)?.isRealNameAuth()?.await() != true) {
            return Response2(-2)
        }
        return chain.proceed(chain.request())
    }
}
