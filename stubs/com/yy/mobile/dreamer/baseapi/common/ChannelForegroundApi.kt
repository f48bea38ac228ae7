package com.yy.mobile.dreamer.baseapi.common

/** Stand-in for the host's app-identity helper: the platform name sent to play pages. */
class ChannelForegroundApi private constructor() {
    fun platformName(): String = "android"

    companion object {
        private val INSTANCE = ChannelForegroundApi()

        @JvmStatic
        fun getInstance(): ChannelForegroundApi = INSTANCE
    }
}
