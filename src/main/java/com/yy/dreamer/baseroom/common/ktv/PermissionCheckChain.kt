/*
 * One link in an interceptor chain. Each proceed call builds the next link, with the index plus
 * one and the request it received, then hands that link to the interceptor at the current index.
 */
package com.yy.dreamer.baseroom.common.ktv

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.media.Request2
import com.yy.mobile.plugin.fennero.core.media.Response2
import com.yy.mobile.plugin.fennero.core.media.interceptor.Chain
import com.yy.mobile.plugin.fennero.core.media.interceptor.Interceptor

class PermissionCheckChain(
    private val index: Int,
    private val interceptors: List<Interceptor>,
    private val currentRequest: Request2
) : Chain {
    override suspend fun proceed(request: Request2): Response2 {
        LogInjectManager.info(
            "Inject_CheckPermissionChain",
            arrayOf("proceed", request)
        )
        // Running past the last interceptor, including when the list is empty, ends with
        // Response2(-4) rather than throwing.
        if (index >= interceptors.size) {
            return Response2(-4)
        }
        // The next link carries the request passed in here. If an interceptor proceeds with a
        // changed request, later request() calls return that changed request.
        val next = PermissionCheckChain(index + 1, interceptors, request)
        return interceptors[index].intercept(next)
    }

    override fun request(): Request2 {
        LogInjectManager.info("Inject_CheckPermissionChain", arrayOf("request"))
        return currentRequest
    }
}
