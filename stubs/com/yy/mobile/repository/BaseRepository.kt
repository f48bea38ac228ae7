package com.yy.mobile.repository

import com.garvato.core.EnvUriSetting
import com.yy.common.http.HttpManager

/**
 * Stand-in for the host's Retrofit repository base: the API of getClassType() on the host that
 * the environment setting picks (Dev: develop, Test: pre-release, Product: product), made by the
 * host's HTTP manager. Requests to this machine go over plain HTTP, as the room server stand-in
 * here speaks no TLS.
 */
abstract class BaseRepository<T> {
    abstract fun getClassType(): Class<*>

    abstract fun getHostProvider(): HostProvider

    @Suppress("UNCHECKED_CAST")
    val api: T by lazy {
        val provider = getHostProvider()
        val host = when (EnvUriSetting.getUriSetting()) {
            EnvUriSetting.Dev -> provider.getDevelopHost()
            EnvUriSetting.Test -> provider.getPreHost()
            EnvUriSetting.Product -> provider.getProductHost()
        }
        val local = host.replace(Regex("^https://(localhost|127\\.0\\.0\\.1)([:/]|$)"), "http://$1$2")
        HttpManager.getInstance().create(if (local.endsWith("/")) local else "$local/", getClassType()) as T
    }
}
