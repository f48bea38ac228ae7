package com.yy.mobile.dreamer.baseapi.common

/** Stand-in for the host app's identity as the plug-in reports it in request headers. */
class HostConfigHolder private constructor() {
    fun hostName(): String = "dreamer"

    companion object {
        @JvmStatic
        val instance = HostConfigHolder()
    }
}
