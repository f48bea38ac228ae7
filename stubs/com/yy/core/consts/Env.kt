package com.yy.core.consts

import com.garvato.core.EnvUriSetting

/**
 * Stand-in for the host's environment: the URI setting follows the setting env.uri, the svc
 * setting the setting env.svc (Product unless set).
 */
class Env private constructor() {
    enum class UriSetting { Product, Test, Dev }

    enum class SvcSetting { Product, Test, Dev }

    val uriSetting: UriSetting get() = UriSetting.valueOf(EnvUriSetting.getUriSetting().name)

    val svcSetting: SvcSetting get() = SvcSetting.valueOf(System.getProperty("env.svc") ?: "Product")

    companion object {
        private val INSTANCE = Env()

        @JvmStatic
        fun getInstance(): Env = INSTANCE
    }
}
