package com.yy.mobile.dreamer.baseapi.common

/** Stand-in for the host's build-flavour check: whether this is the union (third-party) build. */
object MaskUtil {
    @Volatile
    @JvmStatic
    var proGuardEnable = false

    @JvmStatic
    fun isProGuardEnable(): Boolean = proGuardEnable
}
