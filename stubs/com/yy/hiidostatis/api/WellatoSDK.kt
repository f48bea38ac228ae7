package com.yy.hiidostatis.api

import android.content.Context
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.log.Logger
import java.util.UUID

/**
 * Stand-in for the host statistics SDK (callers use its shrunk names too): the device id it
 * assigns (one per process), and events, which the host would upload and which are written to
 * the log here.
 */
class WellatoSDK private constructor() {
    private val hdid = UUID.randomUUID().toString().replace("-", "")

    fun getHdid(context: Context?): String = hdid

    fun __ae(uid: Long, eventId: String, label: String, property: Property?) {
        Logger.info("WellatoSDK", "event $eventId $label uid=$uid $property")
    }

    companion object {
        private val INSTANCE = WellatoSDK()

        @JvmStatic
        fun instance(): WellatoSDK = INSTANCE

        @JvmStatic
        fun __s(): WellatoSDK = INSTANCE
    }
}
