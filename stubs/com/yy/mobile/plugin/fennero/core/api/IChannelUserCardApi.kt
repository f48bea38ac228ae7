package com.yy.mobile.plugin.fennero.core.api

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager

/** Stand-in for the host's room user-card API (looked up through CoreApiManager). */
interface IChannelUserCardApi {
    fun show(activity: Activity, fragmentManager: FragmentManager, uid: Long, fromSeat: Boolean, extra: Bundle?)
}
