package com.yy.mobile.plugin.fennero.core.media.interceptor

import com.yy.mobile.plugin.fennero.core.media.Response2

/** Stand-in for the host's mic-check step: answers, or passes the request on along the chain. */
interface Interceptor {
    suspend fun intercept(chain: Chain): Response2
}
