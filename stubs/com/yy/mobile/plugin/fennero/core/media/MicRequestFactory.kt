package com.yy.mobile.plugin.fennero.core.media

import android.app.Activity

/** Stand-in for the host's mic-request builder (the plain and the KTV-room kinds). */
object MicRequestFactory {
    @JvmStatic
    fun create(type: Int, activity: Activity?): Request2 = Request2(type, activity)

    @JvmStatic
    fun createKtv(type: Int, activity: Activity): Request2 = Request2(type, activity, true)
}
