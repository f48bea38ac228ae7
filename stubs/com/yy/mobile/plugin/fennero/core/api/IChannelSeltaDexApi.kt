package com.yy.mobile.plugin.fennero.core.api

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager

/** Stand-in for the host's seat-emoji panel API (looked up through CoreApiManager). */
interface IChannelSeltaDexApi {
    fun showSeltaDexComponent(activity: Context, fragmentManager: FragmentManager, args: Bundle?)
}
