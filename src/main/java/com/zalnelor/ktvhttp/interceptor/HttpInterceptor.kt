package com.zalnelor.ktvhttp.interceptor

import com.zalnelor.ktvlib.KtvLib
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the host's HTTP headers to every KTV request, with the web token and the device hdid.
 * Without a host the request goes out unchanged.
 */
class HttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val host = KtvLib.getBizApi() ?: return chain.proceed(chain.request())
        val builder = chain.request().newBuilder()
        host.getHttpHeader().forEach { (key, value) -> builder.header(key, value) }
        builder.header("YYHeader-Ticket", host.getWebToken())
        builder.header("x-fts-hdid", host.getHdid(host.getContext()))
        return chain.proceed(builder.build())
    }
}
