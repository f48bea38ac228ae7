/*
 * Shows seat charm values for a skill-card room and swaps in per-user PK scores while the PK
 * component is visible. Show and data-update bus events re-run a refresh that pairs each seat
 * decorator with the cached seat entry at the same index. Those events arrive only between
 * onEventBind and onEventUnBind, which route through a lazily created event proxy. Seat taps open
 * a channel user card when the room belongs to a family, and otherwise fall back to the base card.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import activityutil.ActivityUnwrapper
import android.content.Context
import android.os.Bundle
import android.view.View
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.auth.LoginChecker
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatValueType
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import seltalix.SeltaLixShowEvent
import seltalix.SeltaLixUpdateDataEvent
import roominfo.RoomInfoApi
import app.room.utils.RoomUtils
import skillcore.ZensaTraCore
import com.yy.dreamer.plugin.dreamervoiceroomx.R

open class ZensaTraSeatComponent : BaseZensaTraSeatComponent() {

    /**
     * Created on the first bind and kept afterwards, so later binds reuse the same proxy;
     * unbinding does not clear it.
     */
    private var mEventBinder: EventBinder? = null

    override fun isDecoratedGrabHatUIModule(): Boolean {
        return true
    }

    /**
     * The decorator and the seat are matched by position in their lists. A null seat at an index
     * skips that decorator, so it keeps whatever it showed before.
     */
    private fun updateSeatCharm() {
        val firstSeatWithUid = DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo
        mSeatDecoratorList.forEachIndexed { index, any ->
            val decorator = any as SkillSeatDecorator
            val seatUser = firstSeatWithUid[index] as SeatUser?
            if (seatUser != null) {
                layoutSeatCharm(index, seatUser, decorator)
            }
        }
    }

    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = ZensaTraSeatEventProxy()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }

    /**
     * Both bus handlers only log and refresh, so seat values follow the PK component's appearance
     * and its score updates.
     */
    @BusEvent(scheduler = 2)
    fun onSeltaLixComponentShowEvent(args: SeltaLixShowEvent) {
        Logger.inf("ZensaTraSeatComponent", "onSeltaLixComponentShowEvent")
        updateSeatCharm()
    }

    @BusEvent(scheduler = 2)
    fun onSeltaLixComponentUpdateDateEvent(args: SeltaLixUpdateDataEvent) {
        Logger.inf("ZensaTraSeatComponent", "onSeltaLixComponentUpdateDateEvent")
        updateSeatCharm()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.inf("ZensaTraSeatComponent", "#UI路径#PC频道，技能卡房间坐席加载")
    }

    override fun providerSeatCharm(
        type: SeatValueType, micOrder: Int, seat: SeatUser, decorator: SkillSeatDecorator
    ): Pair<Long, Int> {
        // A PK score is used only for GAME_VALUE while the component reports it is showing. For
        // example, a seat uid missing from the score map yields Pair(0, skill_icon_call_score).
        // All other cases use the base value.
        if (type == SeatValueType.GAME_VALUE) {//属于PK游戏过程中的数据
            if (DartsApi.getDartsNullable(SeltaLixApi::class.java)?.seltaLixComponentShowState == true) {
                val pkScoreWithUser =
                    DartsApi.getDartsNullable(SeltaLixApi::class.java).pkScoreWithUser
                val guest: Long? = pkScoreWithUser[seat.uid]
                Logger.inf(
                    "ZensaTraSeatComponent",
                    "providerSeatCharm by GAME_VALUE,mTeamGuestInfo:$pkScoreWithUser guest:$guest  uid:${seat.uid} mic:$micOrder"
                )
                return Pair(guest ?: 0L, R.drawable.skill_icon_call_score)
            }
        }
        return super.providerSeatCharm(type, micOrder, seat, decorator)
    }

    override fun showUserCardInSeat(context: Context, uid: Long, showQuadeLio: Boolean) {
        LoginChecker.checkLogin {
            // If the context cannot be unwrapped to an activity, no card is shown.
            val act = ActivityUnwrapper.findActivityOrNull(context) ?: return@checkLogin
            val familyId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo?.familyId
            // A familyId that is null, empty or "0" counts as no family, so the base card is used.
            if (!familyId.isNullOrEmpty() && "0" != familyId) {
                CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
                    .show(act, act.supportFragmentManager, uid, showQuadeLio, RoomUtils.getUserCardTabExtra())
            } else {
                super.showUserCardInSeat(act, uid, showQuadeLio)
            }
        }
    }
}
