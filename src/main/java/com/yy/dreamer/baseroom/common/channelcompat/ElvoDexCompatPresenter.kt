/*
 * Opens the room tag selector dialog when a RoomTagSelectorEvent arrives, passing the cached room
 * tag id as the game id. The owning component supplies the activity and its fragment manager.
 * onEventBind and onEventUnBind attach and detach an event proxy that routes the event to
 * onRoomShowTagSelectorEvent.
 */
package com.yy.dreamer.baseroom.common.channelcompat

import roominfo.RoomInfoApi

import roomtagevent.RoomTagSelectorEvent

import android.content.Context

import androidx.core.os.bundleOf

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.logannotation.LogValueClazz
import com.yy.mobile.plugin.fennero.ui.ChannelCompatComponent
import com.yy.mobile.plugin.fennero.ui.components.roomtagselector.NewRoomTagSelectorComponent
import com.yy.mobile.plugin.fennero.ui.presenter.ChannelCompatPresenter
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DialogLauncher

@LogValueClazz("基础房业务")
class ElvoDexCompatPresenter(private val component: ChannelCompatComponent) : ChannelCompatPresenter() {
    /**
     * Created on the first bind and reused on later binds, so binding again reuses the same proxy
     * instead of making a new one.
     */
    private var eventBinder: com.yy.android.sniper.api.event.EventBinder? = null

    private fun getContext(): Context? {
            return component.activity
        }

    fun onRoomShowTagSelectorEvent(args: RoomTagSelectorEvent) {
        Logger.debug("ElvoDexCompatPresenter", "onRoomShowTagSelectorEvent")
        // Uses 0 when the RoomInfoApi service, its cached tag info or the tag id is missing, so
        // the dialog still opens with game id 0.
        val gameId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.getCurrentCacheZWRoomTagInfo()?.roomTagId ?: 0L
        // Type 1 and the game id travel to NewRoomTagSelectorComponent through the bundle, and the
        // dialog is tagged by its class name.
        DialogLauncher.show(
            component.activity,
            component.activity?.supportFragmentManager,
            bundleOf(
                "KEY_EXTRA_TYPE" to 1,
                "extra_game_id" to gameId.toLong()
            ),
            NewRoomTagSelectorComponent::class.java,
            "NewRoomTagSelectorComponent"
        )

    }

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = ElvoDexCompatEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    companion object
}
