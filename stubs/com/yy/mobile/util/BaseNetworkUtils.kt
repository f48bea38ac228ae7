package com.yy.mobile.util

/** Stand-in for the host's network settings: whether requests carry the device id headers. */
object BaseNetworkUtils {
    @JvmStatic
    var needHdid: Boolean = true
}
