package com.yy.dreamer.obbevia.seat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.obbevia.seat.widget.UgcLorleNo5SeatDecorator
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.BaseZensaTraSeatComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.util.log.Logger
import events.webview.ZensaTraSeatItemClickEventArgs
import lorleno.seat.LorleNoRoomSeatCheckedEventArgs
import roomseat.RoomSeatUserEvent
import skillcore.ZensaTraCore
import java.util.concurrent.ConcurrentHashMap

/**
 * The UGC team-up (lorleno) room's five seats (registered by ZensaTraSeatComponentFactory through
 * ObbeViaLorleNo5SeatComponentWrapper). One seated user's seat is checked at a time: tapping it, or
 * its game level (RoomSeatUserEvent), checks it and posts LorleNoRoomSeatCheckedEventArgs, which the
 * game card follows. While I have no seat, the open seats show the self-up-seat button; tapping an
 * empty seat posts the seat action.
 */
class ObbeViaLorleNo5SeatComponent : BaseZensaTraSeatComponent() {

    private var mEventBinder: EventBinder? = null
    private var checkedIndex = -1

    override fun isDecoratedGrabHatUIModule(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drbase_layout_ugc_lorleno_5_seat, container, false)

    override fun getInitSeatView(view: View): List<SkillSeatView> = listOf(
        view.findViewById(R.id.skill_room_seat_0),
        view.findViewById(R.id.skill_room_seat_1),
        view.findViewById(R.id.skill_room_seat_2),
        view.findViewById(R.id.skill_room_seat_3),
        view.findViewById(R.id.skill_room_seat_4)
    )

    override fun initSeatDecoratorList(view: View) {
        getInitSeatView(view).forEachIndexed { index, seatView ->
            val decorator = UgcLorleNo5SeatDecorator(seatView)
            mSeatDecoratorList.add(decorator)
            seatView.contentDescription = "SkillSeat-$index"
            seatView.setOnClickListener {
                if (decorator.uid > 0L) checkSeat(index) else EventCenter.getInstance().post(ZensaTraSeatItemClickEventArgs(index + 1))
            }
        }
    }

    override fun updateSeatView(seatInfoMap: ConcurrentHashMap<Int, SeatUser>) {
        super.updateSeatView(seatInfoMap)
        if (!isSeatViewCreated) return
        val meInSeat = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meInSeat() ?: false
        mSeatDecoratorList.forEachIndexed { index, decorator ->
            val seat = decorator as UgcLorleNo5SeatDecorator
            val locked = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.isSeatLock(index) ?: false
            if (seat.uid <= 0L && !meInSeat && !locked) seat.showSelfUpSeatStyle(SELF_UP_TIPS)
            seat.setCheckedState(index == checkedIndex && seat.uid > 0L)
        }
    }

    /** Checks the seat of index (when a user sits there) and tells the game card whose it is. */
    private fun checkSeat(index: Int) {
        val decorator = mSeatDecoratorList.getOrNull(index) as? UgcLorleNo5SeatDecorator ?: return
        if (decorator.uid <= 0L) return
        checkedIndex = index
        mSeatDecoratorList.forEachIndexed { i, it -> (it as UgcLorleNo5SeatDecorator).setCheckedState(i == index) }
        EventCenter.getInstance().post(LorleNoRoomSeatCheckedEventArgs(index, decorator.uid))
    }

    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = ObbeViaLorleNo5SeatEventProxy()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }

    /** The game level of a seat (its order, counted from 1 as the server does) was tapped. */
    @BusEvent(scheduler = 2)
    fun onGameLevelClick(event: RoomSeatUserEvent) {
        Logger.i(TAG, "onGameLevelClick ${event.position}")
        checkSeat(event.position - 1)
    }

    companion object {
        private const val TAG = "ObbeViaLorleNo5SeatComponent"
        private const val SELF_UP_TIPS = "上麦"
    }
}
