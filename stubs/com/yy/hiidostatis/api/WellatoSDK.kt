package com.yy.hiidostatis.api

import android.content.Context
import java.util.UUID

/** Stand-in for the host statistics SDK: the device id it assigns (one per process). */
class WellatoSDK private constructor() {
    private val hdid = UUID.randomUUID().toString().replace("-", "")

    fun getHdid(context: Context?): String = hdid

    companion object {
        private val INSTANCE = WellatoSDK()

        @JvmStatic
        fun instance(): WellatoSDK = INSTANCE
    }
}
