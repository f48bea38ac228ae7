package com.yy.mobile.repository

import com.yy.common.http.HttpManager

/**
 * Stand-in for the host's Retrofit repository base: the API of getClassType() on the host that
 * its host provider gives for the environment setting, made by the host's HTTP manager. Requests to this machine go over plain HTTP, as the room server stand-in
 * here speaks no TLS.
 */
abstract class BaseRepository<T> {
    abstract fun getClassType(): Class<*>

    abstract fun getHostProvider(): HostProvider

    @Suppress("UNCHECKED_CAST")
    val api: T by lazy {
        val host = getHostProvider().getHost()
        val local = host.replace(Regex("^https://(localhost|127\\.0\\.0\\.1)([:/]|$)"), "http://$1$2")
        HttpManager.getInstance().create(if (local.endsWith("/")) local else "$local/", getClassType()) as T
    }
}
