package com.yy.mobile.plugin.fennero.ui.game

import android.content.Context
import activityutil.ActivityUnwrapper
import com.yy.peiwan.util.DialogLauncher

/** Stand-in for the host's game-card entry: opens its send-game-card dialog over the screen of the context. */
object GameCardLauncher {
    @JvmStatic
    fun open(context: Context) {
        val activity = ActivityUnwrapper.getFragmentActivity(context) ?: return
        DialogLauncher.show(activity, activity.supportFragmentManager, ChannelSendGameCardComponent::class.java, "ChannelSendGameCardComponent")
    }
}
