package com.yy.mobile.util

import android.util.Base64

/** Stand-in for the host's Base64 helper (android.util.Base64 flags). */
object Base64Utils {
    @JvmStatic
    fun encodeToString(input: ByteArray, flags: Int): String = Base64.encodeToString(input, flags)

    @JvmStatic
    fun encode(input: ByteArray, flags: Int): String = encodeToString(input, flags)
}
