package com.yy.hiidostatis.api

import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's statistics SDK (its members keep the SDK's shrunk names): the host
 * would upload each event; here each is written to the log.
 */
class WellatoSDK private constructor() {
    fun __ae(uid: Long, eventId: String, label: String, property: Property?) {
        Logger.info("WellatoSDK", "event $eventId $label uid=$uid $property")
    }

    companion object {
        private val INSTANCE = WellatoSDK()

        @JvmStatic
        fun __s(): WellatoSDK = INSTANCE
    }
}
