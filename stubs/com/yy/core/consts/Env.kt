package com.yy.core.consts

import com.garvato.core.EnvUriSetting

/** Stand-in for the host's environment: its URI and svc settings follow the setting env.uri. */
class Env private constructor() {
    enum class UriSetting { Product, Test, Dev }

    enum class SvcSetting { Product, Test, Dev }

    val uriSetting: UriSetting get() = UriSetting.valueOf(EnvUriSetting.getUriSetting().name)

    val svcSetting: SvcSetting get() = SvcSetting.valueOf(EnvUriSetting.getUriSetting().name)

    companion object {
        private val INSTANCE = Env()

        @JvmStatic
        fun getInstance(): Env = INSTANCE
    }
}
