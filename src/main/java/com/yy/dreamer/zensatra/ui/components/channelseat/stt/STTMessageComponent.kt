/*
 * Shows or hides a speech-to-text message strip in a voice room and reserves space for it in the
 * mic queue layout. Visibility is decided in two ways: by a room-type check against four PC skill
 * video display types, and by a translit-text switch read from a bundle's layout config or from
 * the GameCenterDispatcher. Join, leave, room-detail, STT-state and slide-preselect callbacks all
 * route into showSttView or hideSttView, and these two methods act only on a real visibility
 * change. The two boolean fields hold the last reported states of the activity bar and the PK
 * fight component, and updateSttMargins reads both of them to place the strip.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import joinchannel.JoinChannelArgs
import joinchannel.SttMessageEvent
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.api.template.SeatComponentListener
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.config.VoiceChangerService
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.api.ChannelMicQueueManager
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.ui.activitybar.ActivityBarEvent
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.KtExtentionsUtil
import leavechannel.LeaveChannelArgs
import servicelocator.ServiceLocator
import seltalix.SeltaLixShowEvent
import roomdetail.RoomDetailInfoEvent2
import app.zensatra.api.ZensaTraApi
import stt.SttStateEvent
import events.webview.ZensaTraSTTOpenToastEvent

class STTMessageComponent : BaseRoomComponent(), SeatComponentListener {

    /**
     * Last showing state reported by SeltaLixShowEvent; while true, updateSttMargins adds 50dp of
     * top margin outside same-screen PK rooms.
     */
    private var isSeltaLixShowing = false
    /**
     * Starts true, so before any ActivityBarEvent arrives the right margin uses 92dp, not 86dp.
     */
    private var isActViewVisible = true
    private var eventBinder: EventBinder? = null
    /**
     * Set to horizontal mode once the view exists, and cleared in onDestroyView.
     */
    private var scrollView: STTMessageScrollView? = null

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState))
        return inflater.inflate(R.layout.voice_layout_stt_message_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onViewCreated", view, savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
        scrollView = view.findViewById(R.id.voice_stt_scroll_view)
        scrollView?.setHorizontalMode(true)
        
        // Registering here lets onLivePreSelect recompute visibility from the next room's bundle
        // before the slide completes; onDestroyView removes the same listener.
        ServiceLocator.get(LiveSlideService::class.java)?.addLiveSlideListener(this)
        
        // The first decision uses the fragment arguments, so a layout config passed in with them
        // takes priority over the dispatcher flag.
        resetSttVisibility(arguments)
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onDestroyView"))
        super.onDestroyView()
        ServiceLocator.get(LiveSlideService::class.java)?.removeLiveSlideListener(this)
        // Clears the 59dp offset that showSttView gave the mic queue, so the offset does not
        // outlive this view.
        ChannelMicQueueManager.setSttOffset(0)
        scrollView = null
    }

    override fun onEventBind() {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onEventBind"))
        super.onEventBind()
        // The proxy is created once and reused across bind/unbind cycles, because onEventUnBind
        // does not clear it.
        if (eventBinder == null) {
            eventBinder = SttMessageEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onEventUnBind"))
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onLiveSelectFirst", container, model))
    }

    override fun onLivePreSelect(model: LiveSlideModel) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onLivePreSelect", model))
        Logger.info("STTMessageComponent", "onLivePreSelect")
        // Reads the incoming room's bundle, so its layout config, if present, decides the switch
        // instead of the state of the room being left.
        resetSttVisibility(model.toBundle())
    }

    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onLiveSelect", container, model))
    }

    override fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, isNext: Boolean) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onLiveAttach", container, model, isNext))
    }

    override fun onLiveDetach(container: ViewGroup, position: Int, model: LiveSlideModel?) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onLiveDetach", container, position, model))
    }

    override fun onLiveDeselect(container: ViewGroup) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onLiveDeselect", container))
    }

    /**
     * Unlike resetSttVisibility, this does nothing until isRoomReady() is true, and it reads the
     * switch only from the dispatcher. It shows the view only when both the room type and the
     * switch pass; for example, a PC_SKILL_VIDEO room with the switch off is hidden.
     */
    private fun checkAndUpdateVisibility() {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("checkAndUpdateVisibility"))
        if (!isRoomReady()) {
            return
        }
        val isSupportRoomType = isSttSupportRoomType()
        val isTranslitTextSwitch = isTranslitTextSwitchOn()
        Logger.info("STTMessageComponent", "checkAndUpdateVisibility isSupportRoomType=$isSupportRoomType, isTranslitTextSwitch=$isTranslitTextSwitch")
        if (isSupportRoomType && isTranslitTextSwitch) {
            showSttView()
        } else {
            hideSttView()
        }
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onJoinChannelSuccess", args))
        Logger.info("STTMessageComponent", "onJoinChannelSuccess")
        checkAndUpdateVisibility()
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onLeaveCurrentChannel", args))
        Logger.info("STTMessageComponent", "onLeaveCurrentChannel")
        hideSttView()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onRoomDetailInfoEvent", args))
        Logger.info("STTMessageComponent", "onRoomDetailInfoEvent")
        checkAndUpdateVisibility()
    }

    fun onActViewVisibleChange(args: ActivityBarEvent) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onActViewVisibleChange", args))
        val oldVisible = isActViewVisible
        isActViewVisible = args.isVisible
        // Margins are recalculated only on a real change and only while the strip is visible; a
        // hidden strip gets current margins later from showSttView.
        if (oldVisible != isActViewVisible) {
            if (getView()?.visibility == View.VISIBLE) {
                updateSttMargins()
            }
        }
    }

    fun onDreamerJoinChannelBeforeEvent(args: SttMessageEvent) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onDreamerJoinChannelBeforeEvent", args))
        Logger.info("STTMessageComponent", "onDreamerJoinChannelBeforeEvent")
        // A null bundle makes resetSttVisibility skip the layout-config parse and rely on the
        // dispatcher's gameCenterInfo flag.
        resetSttVisibility(null)
    }

    fun onSeltaLixComponentShowEvent(args: SeltaLixShowEvent) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onSeltaLixComponentShowEvent", args))
        val oldShowing = isSeltaLixShowing
        isSeltaLixShowing = args.isShowing
        Logger.info("STTMessageComponent", "onSeltaLixComponentShowEvent isShow=${args.isShowing}")
        // Same change-and-visible guard as onActViewVisibleChange, because the PK fight state
        // moves the top margin.
        if (oldShowing != isSeltaLixShowing) {
            if (getView()?.visibility == View.VISIBLE) {
                updateSttMargins()
            }
        }
    }

    fun onRoomInfoRespChange(args: SttStateEvent) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("onRoomInfoRespChange", args))
        Logger.info("STTMessageComponent", "onRoomInfoRespChange")
        checkAndUpdateVisibility()
    }

    /**
     * True for exactly four display types, which include the same-screen PK type that
     * isSameScreenPkRoom singles out.
     */
    private fun isSttSupportRoomType(): Boolean {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("isSttSupportRoomType"))
        val roomId = GameCenterDispatcher.getInstance().roomId
        val layoutConfig = GameCenterDispatcher.getInstance().layoutConfig
        val type = VoiceChangerService.getRoomDisplayType(roomId, layoutConfig)
        return type == RoomDisplayType.PC_SKILL_VIDEO ||
                type == RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO ||
                type == RoomDisplayType.PC_SKILL_TEAM_FIGHT_VIDEO ||
                type == RoomDisplayType.PC_SKILL_CROSS_PK_VIDEO
    }

    private fun isSameScreenPkRoom(): Boolean {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("isSameScreenPkRoom"))
        val roomId = GameCenterDispatcher.getInstance().roomId
        val layoutConfig = GameCenterDispatcher.getInstance().layoutConfig
        return VoiceChangerService.getRoomDisplayType(roomId, layoutConfig) == RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO
    }

    private fun isTranslitTextSwitchOn(): Boolean {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("isTranslitTextSwitchOn"))
        // A missing gameCenterInfo is treated as the switch being off.
        return GameCenterDispatcher.getInstance().gameCenterInfo?.translitTextSwitch ?: false
    }

    private fun resetSttVisibility(extra: Bundle?) {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("resetSttVisibility", extra))
        // A layout config parsed from the bundle wins, and it turns the switch on only when its
        // translitTextSwitch is 1. A null extra, a missing ZensaTraApi or a failed parse falls
        // back to the dispatcher flag, and a missing gameCenterInfo counts as off.
        val layoutConfigByBundle = DartsApi.getDartsNullable(ZensaTraApi::class.java)?.parseLayoutConfigFromOther(extra)
        val isTranslitTextSwitch = layoutConfigByBundle?.let {
            it.translitTextSwitch == 1
        } ?: (GameCenterDispatcher.getInstance().gameCenterInfo?.translitTextSwitch ?: false)
        
        Logger.info("STTMessageComponent", "resetSttVisibility isTranslitTextSwitch=$isTranslitTextSwitch, layoutConfigByBundle=$layoutConfigByBundle")
        if (isSttSupportRoomType() && isTranslitTextSwitch) {
            showSttView()
        } else {
            hideSttView()
        }
    }

    private fun showSttView() {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("showSttView"))
        // Returning early when already visible keeps the offset update, the stats report and the
        // open-toast event to one run for each hidden-to-visible change.
        if (getView()?.visibility == View.VISIBLE) {
            return
        }
        getView()?.visibility = View.VISIBLE

        // Reserves 59dp in the mic queue layout for the strip; hideSttView and onDestroyView set
        // it back to 0.
        ChannelMicQueueManager.setSttOffset((KtExtentionsUtil.dp(59)).toInt())
        // Margins are applied on each show, because flag changes made while hidden skip
        // updateSttMargins.
        updateSttMargins()
        ChannelStatsUtil.reportEvent("60141883")
        EventCenter.getInstance().post(ZensaTraSTTOpenToastEvent(true))
        Logger.info("STTMessageComponent", "showSttView")
    }

    private fun hideSttView() {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("hideSttView"))
        // Only GONE counts as hidden here, so a view in INVISIBLE state still goes through the
        // full hide path and posts the false toast event.
        if (getView()?.visibility == View.GONE) {
            return
        }
        getView()?.visibility = View.GONE
        ChannelMicQueueManager.setSttOffset(0)
        EventCenter.getInstance().post(ZensaTraSTTOpenToastEvent(false))
        Logger.info("STTMessageComponent", "hideSttView")
    }

    private fun updateSttMargins() {
        LogInjectManager.info("Inject_STTMessageComponent", arrayOf<Any?>("updateSttMargins"))
        // Leaves the margins unchanged when there is no view or its layout params do not support
        // margins.
        val layoutParams = getView()?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Extra top offset while the PK fight component is shown, except in same-screen PK rooms
        val topMargin = if (isSeltaLixShowing && !isSameScreenPkRoom()) {
            KtExtentionsUtil.dp(50).toInt()
        } else {
            0
        }
        layoutParams.leftMargin = KtExtentionsUtil.dp(12).toInt()
        // With the PK component shown in a non-same-screen room, top margin is 10dp + 50dp = 60dp;
        // otherwise it is 10dp.
        layoutParams.topMargin = KtExtentionsUtil.dp(10).toInt() + topMargin
        // The right margin is 92dp while the activity bar is visible and 86dp while it is hidden.
        layoutParams.rightMargin = KtExtentionsUtil.dp(if (isActViewVisible) {
            92
        } else {
            86
        }).toInt()
        // Assigning the params again makes the view pick up the changed margins.
        getView()?.layoutParams = layoutParams
    }
}
