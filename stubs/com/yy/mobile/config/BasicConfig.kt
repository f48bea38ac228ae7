package com.yy.mobile.config

import android.content.Context
import tv.athena.util.DebugConfig

/** Stand-in for the host's basic config: the application context and the debug switch. */
class BasicConfig private constructor() {
    val appContext: Context? get() = DebugConfig.getAppContext()

    /** Whether the app is a debug build (the host's debug switch). */
    val isDebuggable: Boolean get() = DebugConfig.isDebug

    companion object {
        private val INSTANCE = BasicConfig()

        @JvmStatic
        fun getInstance(): BasicConfig = INSTANCE
    }
}
