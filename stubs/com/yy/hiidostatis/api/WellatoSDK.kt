package com.yy.hiidostatis.api

import android.content.Context
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.log.Logger
import java.util.UUID

/**
 * Stand-in for the host's statistics SDK (some members keep the SDK's shrunk names): the device id
 * it assigns (one per process); the host would upload each event, here each is written to the log.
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
    }
}
