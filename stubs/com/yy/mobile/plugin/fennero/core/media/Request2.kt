package com.yy.mobile.plugin.fennero.core.media

import android.app.Activity

/** Stand-in for the host's mic request: what is asked (MIC check or OPEN_MIC), from which screen. */
class Request2(val type: Int, val activity: Activity?, val ktv: Boolean = false) {
    override fun toString(): String = "Request2(type=$type, ktv=$ktv)"

    companion object {
        const val MIC = 1
        const val OPEN_MIC = 2
    }
}
