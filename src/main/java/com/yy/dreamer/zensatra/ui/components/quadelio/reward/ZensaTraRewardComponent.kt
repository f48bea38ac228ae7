/*
 * Builds the mic-recipient picker shown in the gift panel and connects it to a reward provider (a
 * MicRewardManager) that supplies the list. createView makes the MicRewardListView, then takes a
 * provider from SkillRewardProviderFactory, creates it and hands it the view. So createView must
 * run before onAttach, or presenter is still null there. onAttach binds bus events, resumes the
 * provider and sets single or multi selection for the current tab. onDetach reverses this. Tab
 * changes re-apply the selection mode, and a room game-type event swaps in a new provider.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio.reward

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.bean.GiftType
import com.solvario.giftlib.uiwrapper.GiftUiWrapper
import com.solvario.giftlib.uiwrapper.MicOpenerFactory
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider.SkillRewardProviderFactory
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.ChannelMicQueueManager
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardListView
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import gametype.RoomGameTypeChangeEventArgs
import quadelio.EffectSeatInfo
import servicelocator.ServiceLocator
import vallelin.MicRewardManager

/**
 * Gift-panel mic picker for the skill room. The reward provider fills the picker and is swapped
 * whenever the room's game type changes.
 */
class ZensaTraRewardComponent : MicOpenerFactory(), EventCompat {

    /**
     * Current provider. It stays null until createView and is replaced whenever the room game type
     * changes.
     */
    private var presenter: MicRewardManager? = null

    /**
     * Created on the first bind and reused for every later attach.
     */
    private var eventBinder: EventBinder? = null


    /*UI相关操作*/
    override fun onAttach(context: Context?, existingView: View?, parent: View?, fragmentManager: FragmentManager) {
        super.onAttach(context, existingView, parent, fragmentManager)
        // Events are bound before the provider resumes, so a game-type change can swap the
        // provider from here on.
        onEventBind()
        presenter?.onResume()

        // Same rule as updateView, applied to the tab that is open at attach time.
        val tab = GiftUiWrapper.currentTab
        micView()?.let {
            // Confession and Team allow only one recipient, so both all-mic and multi-select are
            // turned off; every other tab turns both on.
            val showTeamMode = tab == GiftTabEnum.Confession || tab == GiftTabEnum.Team
            if (showTeamMode) {
                it.supportAllMic = false
                it.supportMultipleMode = false
            } else {
                it.supportAllMic = true
                it.supportMultipleMode = true
            }

            if(showTeamMode){
                val info = it.selectAlvoRio
                if (info == null || info.isEmpty()) {
                    it.resetSelection()
                } else {
                    // Any earlier multi-selection is cut down to its first mic; an empty or null
                    // selection is cleared instead.
                    it.selectMic(it.selectAlvoRio!!.first().micId)
                }
            }

            // Decides what the user sees when the all-mic option cannot be chosen.
            it.setAllMicOptionInterceptor(object : ChannelMicQueueManager() {
                override fun onAllMicCannotSelectToast() {
                    // On the Team tab, a gift whose type equals GiftType.CARD.filterType gets the
                    // gift-specific toast, and any other gift gets the team toast.
                    if (GiftUiWrapper.currentTab == GiftTabEnum.Team) {
                        var currentGift: GiftShowInfo? = GiftUiWrapper.currentGift
                        ToastUtil.showToast(
                            if (currentGift != null && currentGift.type == GiftType.CARD.filterType)
                                "该礼物暂不支持全麦打赏"
                            else
                                "暂不支持多人组队"
                        )
                    }else if (presenter?.getMicRewardList()?.size == 1) {
                        Logger.info("MicRewardListView", "收礼人只有一个人 && 不允许高亮全麦，全麦按钮点击无响应处理")
                    }else {
                        super.onAllMicCannotSelectToast()
                    }
                }

                // Always true, so selecting a single mic is never blocked.
                override fun onOneMicCanSelect(): Boolean {
                    return true
                }
            })

        }


    }

    /**
     * Mirrors onAttach: events are unbound and the provider is destroyed, but the presenter
     * reference is kept.
     */
    override fun onDetach() {
        super.onDetach()
        onEventUnBind()
        presenter?.onDestroy()

    }


    override fun createView(context: Context?): View? {
        // The view reports each all-mic toggle into the shared EffectSeatInfo.clickAllMic.
        context?.let { setMicView(MicRewardListView(it) {
            ServiceLocator.get(EffectSeatInfo::class.java).clickAllMic = it
        }) }
        // The provider is fetched after the view is set, so addReWardView receives the newly built
        // view.
        presenter = SkillRewardProviderFactory.instance.getRewardProvider()
        presenter?.onCreate()
        presenter?.addReWardView(micView())
        return micView()
    }

    override fun onSelectedGift(info: GiftShowInfo) {
        // A new gift can change whether all-mic is allowed, so the provider re-evaluates it.
        presenter?.processAllMic()
    }


    override fun onTabChanged(tabEnum: GiftTabEnum) {
        super.onTabChanged(tabEnum)

        // Re-applies the single or multi selection rules for the new tab.
        updateView(tabEnum)
    }

    @BusEvent
    fun onRoomGameTypeChangeEventArgs(args: RoomGameTypeChangeEventArgs) {
        Logger.info(tag(),"onRoomGameTypeChangeEventArgs old:${args.oldType},new:${args.newType}")
        // The old provider is destroyed first; the new one then runs the createView steps plus
        // onResume, because the component is already attached.
        presenter?.onDestroy()
        presenter = SkillRewardProviderFactory.instance.getRewardProvider()
        presenter?.onCreate()
        presenter?.addReWardView(micView())
        presenter?.onResume()
    }


    /**
     * 告白模式与组队模式下，全麦与多选不可操作
     */
    fun updateView(tabEnum: GiftTabEnum) {
        micView()?.let {
            val showTeamMode = tabEnum == GiftTabEnum.Confession || tabEnum == GiftTabEnum.Team
            if (showTeamMode) {
                it.supportAllMic = false
                it.supportMultipleMode = false

                val alvoRio = it.selectAlvoRio
                if (alvoRio == null || alvoRio.isEmpty()) {
                    it.resetSelection()
                } else {
                    it.selectMic(it.selectAlvoRio!!.first().micId)
                }

            } else {
                it.supportAllMic = true
                it.supportMultipleMode = true
            }
        }
    }


    override fun onEventBind() {
        if (eventBinder == null) {
            eventBinder = ValleLinEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        // The binder instance is kept so the next onEventBind can reuse it.
        eventBinder?.unBindEvent()
    }

    companion object {

    }
}
