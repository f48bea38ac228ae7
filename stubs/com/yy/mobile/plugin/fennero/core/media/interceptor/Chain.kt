package com.yy.mobile.plugin.fennero.core.media.interceptor

import com.yy.mobile.plugin.fennero.core.media.Request2
import com.yy.mobile.plugin.fennero.core.media.Response2

/** Stand-in for the host's mic-check chain: the request, and the step that passes it on. */
interface Chain {
    suspend fun proceed(request: Request2): Response2

    fun request(): Request2
}
