package com.yy.mobile.plugin.fennero.core.api

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.yy.dreamer.usercard.biz.ElvoDexChannelUserCard

/** Stand-in for the host's room user-card API (looked up through CoreApiManager). */
interface IChannelUserCardApi {
    fun show(activity: Context, fragmentManager: FragmentManager, uid: Long, fromSeat: Boolean, extra: Bundle?) =
        show(activity, fragmentManager, uid, fromSeat, extra, null)

    /** The card with the room's tab extra and the caller's own arguments. */
    fun show(activity: Context, fragmentManager: FragmentManager, uid: Long, fromSeat: Boolean, tabExtra: Bundle?, extra: Bundle?)

    /** The card class the room opens. */
    fun setZensaTraUserCard(cls: Class<out ElvoDexChannelUserCard>)
}
