package com.yy.dreamer.obbevia.seat

import android.os.Bundle
import android.view.View
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.obbevia.seat.widget.UgcNormalSeatDecorator
import com.yy.dreamer.obbevia.seat.widget.UgcOwSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.BaseZensaTraSeatComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.ylink.bridge.CoreApiManager
import events.webview.ZensaTraSeatItemClickEventArgs
import com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DialogLauncher
import roomseat.RoomSeatUserEvent
import roomtopic.RoomSeatChannelEvent

/**
 * The UGC room's seat panel (registered by ZensaTraSeatComponentFactory through
 * ObbeViaSeatComponentWrapper): the owner's seat (0) with the room-topic line and the eight normal
 * seats, drawn by the UGC decorators; the seat-name manager opens for the seat that
 * RoomSeatUserEvent names.
 */
class ObbeViaSeatComponent : BaseZensaTraSeatComponent() {

    private var mEventBinder: EventBinder? = null

    override fun isDecoratedGrabHatUIModule(): Boolean = true

    override fun initSeatDecoratorList(view: View) {
        // Seat 0 is the owner's seat view inside the manager-seat wrapper, as the skill panel has it.
        mManagerSeatViewWrapper = view.findViewById(R.id.skill_room_seat_0_wrapper)
        getInitSeatView(view).forEachIndexed { index, seatView ->
            val decorator = if (index == 0) UgcOwSeatDecorator(seatView) else UgcNormalSeatDecorator(seatView)
            mSeatDecoratorList.add(decorator)
            seatView.contentDescription = "SkillSeat-$index"
            seatView.setOnClickListener { onSeatClick(index, decorator.uid) }
        }
    }

    /** My seat opens the seat emoji panel, another user's seat the user card, an empty one the seat action. */
    private fun onSeatClick(index: Int, uid: Long) {
        val context = context ?: return
        when {
            uid <= 0L -> EventCenter.getInstance().post(ZensaTraSeatItemClickEventArgs(index + 1))
            uid == LoginUserHolder.getUid() -> CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                ?.showSeltaDexComponent(context, parentFragmentManager, Bundle())
            else -> showUserCardInSeat(context, uid)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java)?.cacheObbeViaTopicInfo?.let {
            (mSeatDecoratorList.getOrNull(0) as? UgcOwSeatDecorator)?.setRoomTopicInfo(it)
        }
    }

    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = ObbeViaSeatEventProxy()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }

    /** Opens the seat-name manager with the named seat (1-based, as the server counts) chosen. */
    @BusEvent(scheduler = 2)
    fun onShowMicNamePanel(event: RoomSeatUserEvent) {
        Logger.i(TAG, "onShowMicNamePanel ${event.position}")
        val act = activity ?: return
        DialogLauncher.show(act, act.supportFragmentManager, MicNameManagerComponent::class.java,
            "MicNameManagerComponent", Bundle().apply { putInt("position", event.position) })
    }

    @BusEvent(scheduler = 2)
    fun onRoomTopicInfoUpdateEvent(event: RoomSeatChannelEvent) {
        Logger.i(TAG, "onRoomTopicInfoUpdateEvent ${event.getTopicInfo()}")
        val topic = event.getTopicInfo() ?: return
        (mSeatDecoratorList.getOrNull(0) as? UgcOwSeatDecorator)?.setRoomTopicInfo(topic)
    }

    companion object {
        private const val TAG = "ObbeViaSeatComponent"
    }
}
