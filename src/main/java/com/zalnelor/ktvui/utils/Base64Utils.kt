package com.zalnelor.ktvui.utils

import android.util.Base64

/** Base64 for the bytes forwarded to H5, over android.util.Base64 and its flags. */
object Base64Utils {
    const val NO_WRAP = Base64.NO_WRAP

    fun encode(data: ByteArray, flags: Int): ByteArray = Base64.encode(data, flags)
}
