package com.yy.mobile.dreamer.baseapi.common

import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig

/**
 * Stand-in for the host's app URL settings: a path on the app server (the room server's base URL on
 * this machine; the test flag picks the test server, which is the same one here).
 */
class AppUrlConfig private constructor() {
    fun appUrl(path: String, isTestServer: Boolean): String = ResourceConfig.getHost() + path

    companion object {
        private val INSTANCE = AppUrlConfig()

        @JvmStatic
        fun getInstance(): AppUrlConfig = INSTANCE
    }
}
