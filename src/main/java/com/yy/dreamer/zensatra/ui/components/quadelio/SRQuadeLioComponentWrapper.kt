/*
 * Sets up the voice-room gift panel and turns room events into show or hide calls on it.
 * onCreateView creates a fresh SkillTabDataProvider before delegating to the base class, and
 * onDestroyView clears it, so configCondition passes a non-null page to the tab component only
 * while a view exists. Events reach the public handler methods through an SRQuadeLioEventProxy
 * bound in onEventBind. Click and open events call showQuadeLio with a target, tab and gift, and
 * the channel and tag events call QuadeLioManager.hide. onResume can also replay a click event
 * cached in TiebaShowQuadeLioHelper, once.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio

import giftcom.EffectSeatInfo
import giftcom.QuadeLioExtraApi
import giftcom.RoomDetailInfoEvent
import pcpsu.PcPsuApi
import quadelio.QuadeLioStateEvent
import channelargs.ChannelChangeArgs
import channelevent.GiftPanelEvent
import session.DreamerSession
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.eventbridge.SkillTabDataProvider
import com.solvario.giftlib.core.page.TabPage
import com.solvario.giftlib.uiwrapper.DefaultQuadeLioBannerApi
import com.solvario.giftlib.uiwrapper.DefaultQuadeLioTabComApi
import com.solvario.giftlib.uiwrapper.DefaultQuadeLioTabExpireBarComApi
import com.solvario.giftlib.uiwrapper.QuadeLioBaseApi
import com.solvario.giftlib.uiwrapper.QuadeLioComponent.Companion.FROM
import com.solvario.giftlib.uiwrapper.QuadeLioComponentWrapper
import com.solvario.giftlib.uiwrapper.QuadeLioManager
import com.solvario.giftlib.uiwrapper.LivePublishBridge
import com.solvario.giftlib.uiwrapper.holder.QuadeLioViewHolderFactory
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.zensatra.ui.components.quadelio.reward.ZensaTraRewardComponent
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.util.log.Logger
import lorrovia.SkillCardPanelViewHolderFactory

/**
 * Gift panel wrapper for the voice room. It picks the panel components, binds events through
 * SRQuadeLioEventProxy, and closes the panel on sub-channel change, channel leave and room tag
 * group change.
 */
open class SRQuadeLioComponentWrapper : QuadeLioComponentWrapper() {
    companion object {
        const val TAG = "SRQuadeLioComponentWrapper"
    }

    private var giftPage: TabPage? = null

    private var eventBinder: EventBinder? = null

    /**
     * Builds the component set for the panel. The noble-entry component is added only when a
     * PcPsuApi service is registered and reports support, because a missing service makes the
     * check `null == true`, which is false.
     */
    override fun configCondition(): LivePublishBridge.ConditionBuilder {
        Logger.debug(TAG, "configCondition")
        val conditionBuilder = LivePublishBridge.ConditionBuilder().apply {
            add(QuadeLioExtraApi())
            add(DefaultQuadeLioBannerApi())
            if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportSuperNoble() == true) {
                //显示开通贵族入口按钮
                add(RoomDetailInfoEvent())
            }
            add(EffectSeatInfo())
            add(ZensaTraRewardComponent())
            // giftPage is null if this runs outside the window between onCreateView and
            // onDestroyView.
            add(DefaultQuadeLioTabComApi(giftPage))
            add(DefaultQuadeLioTabExpireBarComApi())
            add(ZensaTraGiftBottomComApi())
            add(QuadeLioBaseApi())
        }
        return conditionBuilder
    }

    override fun getQuadeLioItemViewHolderFactory(): QuadeLioViewHolderFactory {
        return SkillCardPanelViewHolderFactory()
    }

    override fun getRoomBizType(): RoomType {
        return RoomType.ROOM_VOICE
    }

    override fun onViewCreatedInited() {
        super.onViewCreatedInited()
        Logger.debug(TAG, "onViewCreatedInited")
    }

    /** 礼物面板点击事件 */
    fun onChannelComponentsGiftBtnClickEvent(args: QuadeLioStateEvent) {
        Logger.debug(TAG, "onChannelComponentsGiftBtnClickEvent target:${args.target}")
        // With no gift selected, the panel opens with gift id -1 and a null gift number.
        val currentGift = getSelectedGift()
        showQuadeLio(
            targetUid = args.target,
            currentTabIndex = getCurrentTab().index,
            currentGiftId = currentGift?.id ?: -1,
            currentGiftNumber = currentGift?.countDownStartTime,
            fromComponent = when (args.type) {
                1 -> FROM.FROM_USERINFOCARD
                2 -> FROM.GIFT_OLD_USERCARD
                else -> FROM.GIFT
            },
            callback = {
                Logger.debug(TAG, "showPanel CALLBACK")
                ChannelStatsUtil.reportShowPanel("0")
            }
        )
    }

    /**
     * 切换语音线路前，关闭礼物面板
     */
    fun onDreamerChangeSubChannelBeforeEvent(event: ChannelChangeArgs) {
        // Hides without checking isShow, unlike the room tag handler below.
        QuadeLioManager.hide(null)
    }

    fun onLeaveChannel(event: LeaveChannelArgs) {
        QuadeLioManager.hide(null)
    }

    /**
     * 接收打开礼物面板的事件
     */
    fun onReceiveShowQuadeLioEvent(event: GiftPanelEvent) {
        Logger.debug(TAG, "onReceiveShowQuadeLioEvent called uid:${event.uid}, tab:${event.tab}, giftId:${event.giftId}")
        showQuadeLio(
            targetUid = event.uid,
            currentTabIndex = getTabIndex(event.tab),
            currentGiftId = event.giftId,
            currentGiftNumber = "",
            callback = {
                Logger.debug(TAG, "showPanel callback")
                ChannelStatsUtil.reportShowPanel("1")
            }
        )
    }

    /**
     * 房间标签分组类型改变时关闭礼物面板
     */
    fun onRoomTagGroupTypeChangeEventArgs(args: RoomTagGroupTypeChangeEventArgs) {
        // Hides only when the panel is visible, so a tag change with the panel closed only skips
        // the hide.
        if (QuadeLioManager.isShow()) {
            Logger.debug(TAG, "onRoomTagGroupTypeChangeEventArgs hide panel")
            QuadeLioManager.hide(null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before super.onCreateView so the base view setup already sees the new page.
        giftPage = SkillTabDataProvider()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug(TAG, "onDestroyView")
        // Cleared after super.onDestroyView, so the base teardown still runs with the page set.
        giftPage = null
    }

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is created once and kept. onEventUnBind does not null it, so a later bind
        // reuses the same instance.
        if (eventBinder == null) {
            eventBinder = SRQuadeLioEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onResume() {
        super.onResume()
        // Marked as shown on every resume, before the pending-replay check.
        TiebaShowQuadeLioHelper.setQuadeLioShow(true)
        val isInInsertLive = DreamerSession.isInInsertLive()

        Logger.debug(
            TAG,
            "tieba showQuadeLioAfterInit = ${TiebaShowQuadeLioHelper.getShowQuadeLioAfterInit()}, isInInsertLive = $isInInsertLive"
        )
        // Both flags must hold: inside insert live, with a replay requested. The cached click is
        // then replayed once, and the flag and cache are cleared even when the cache was null, so
        // the next resume does nothing.
        if (isInInsertLive && TiebaShowQuadeLioHelper.getShowQuadeLioAfterInit()) {
            TiebaShowQuadeLioHelper.getCacheEventArgs()?.let {
                onChannelComponentsGiftBtnClickEvent(it)
            }
            TiebaShowQuadeLioHelper.setShowQuadeLioAfterInit(false)
            TiebaShowQuadeLioHelper.setCacheEventArgs(null)
        }
    }
}
