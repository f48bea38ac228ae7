package com.yy.mobile.config

import android.content.Context
import tv.athena.util.DebugConfig

/** Stand-in for the host's basic config: the application context. */
class BasicConfig private constructor() {
    val appContext: Context? get() = DebugConfig.getAppContext()

    companion object {
        private val INSTANCE = BasicConfig()

        @JvmStatic
        fun getInstance(): BasicConfig = INSTANCE
    }
}
