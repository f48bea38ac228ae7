/*
 * Deferred action that, when invoked, opens the channel user card for uid through
 * IChannelUserCardApi, using the component's parent fragment manager.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import android.content.Context
import android.os.Bundle

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.ylink.bridge.CoreApiManager

import app.room.utils.RoomUtils

/**
 * All arguments are captured at construction, and invoking the action later shows the card with
 * those captured values.
 */
internal class ShowUserCardInSeatAction(
    private val filterChannelOnlyItems: Boolean,
    private val act: Context,
    private val component: BaseZensaTraSeatComponent,
    private val uid: Long,
    private val showQuadeLio: Boolean
) : Function0<Unit> {
    /**
     * The component's parentFragmentManager is read at invoke time, so the component must still be
     * attached when this runs.
     */
    override operator fun invoke() {
        LogInjectManager.info("Inject_BaseZensaTraSeatComponent\$showUserCardInSeat\$1", arrayOf<Any?>("invoke"))
        // The filter flag is passed inside a Bundle under key_filter_channel_only_items rather
        // than as its own argument.
        val bundle = Bundle()
        bundle.putBoolean("key_filter_channel_only_items", filterChannelOnlyItems)
        // The API is looked up on every invocation, and the extra tab data from
        // RoomUtils.getUserCardTabExtra is read at that moment.
        CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
            .show(
                act,
                component.parentFragmentManager,
                uid,
                showQuadeLio,
                RoomUtils.getUserCardTabExtra(),
                bundle
            )
    }
}
