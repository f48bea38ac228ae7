package com.yy.mobile.plugin.fennero.core.api

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.duowan.mobile.dispatcher.model.RoomType

/**
 * Stand-in for the host's seat-emoji panel API (looked up through CoreApiManager): opens the panel;
 * a room type's plug-in puts the panel's top row (a fragment class) for it.
 */
interface IChannelSeltaDexApi {
    fun showSeltaDexComponent(activity: Context, fragmentManager: FragmentManager, args: Bundle?)

    fun putTopComponent(roomType: RoomType, extra: Any?, component: Class<out Fragment>)
}
