/*
 * Shows a row of game buttons in a room and keeps it in step with room events: sending a game
 * card, joining or playing ZennoRio, and launching a local game. Event callbacks, wired up by
 * PcSendGameCardEventProxy, update the emotion-panel flag and then call showStateIfNeed. That
 * method recomputes every button from the cached room detail, the VoiceChangerService switches and
 * PcPsuApi. onSendGameCardStateEvent separately sets the send button's label, alpha and click
 * action. The views are looked up in onViewCreated, so callbacks before that find null views and
 * change nothing.
 */
package com.yy.dreamer.baseroom.common.gamecard

import roomdetail.RoomDetailInfoEvent2
import roominfo.RoomInfoApi
import gamecard.GameCardSendEvent
import roomswitch.EffectSeatInfo
import channelevent.GameCardRecordEvent
import channelevent.LiveModeSwitcher
import roomtype.GameCardUpdateEvent
import joinchannel.JoinChannelArgs
import cloudqueue.StoreState
import leavechannel.LeaveChannelArgs
import servicelocator.ServiceLocator
import pcpsu.PcPsuApi
import gamecardstate.GameCardResultEvent
import roomswitchupdate.GameCardSeatEvent
import activityutil.ActivityUnwrapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.util.AppContextHolder
import com.yy.core.auth.LoginChecker
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.RoomDetailProvider
import com.yy.mobile.plugin.fennero.core.plugins.gameplugin.ChannelOnlineCountEvent
import com.yy.mobile.plugin.fennero.core.plugins.switchplugin.VoiceChangerService
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.game.ChannelSendGameCardComponent
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.visibleIf
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DialogLauncher
import com.yy.peiwan.util.GamePackageUtil

/**
 * Room component whose visibility rules live in showStateIfNeed, while the send button's cooldown
 * look is set from GameCardResultEvent.
 */
class PcSendGameCardComponent : BaseRoomComponent() {

    companion object {
        private const val TAG = "PcSendGameCardComponent"
    }

    private var sendGameCardTv : TextView? = null

    private var playZennoRioTv: TextView? = null
    private var joinZennoRioTv : TextView? = null

    private var localGameTv: TextView? = null

    private var gameBtnList : ViewGroup? = null

    /**
     * Created once in onEventBind and reused, so repeated bind and unbind cycles share one proxy
     * instance.
     */
    private var eventBinder: EventBinder? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.drbase_fragment_pc_send_game, container, false)
    }

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = PcSendGameCardEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gameBtnList = view.findViewById(R.id.pc_game_btn_list)
        sendGameCardTv = view.findViewById(R.id.pc_send_game_card)
        joinZennoRioTv = view.findViewById(R.id.pc_join_cloud_game)
        playZennoRioTv = view.findViewById(R.id.pc_play_cloud_game)
        localGameTv = view.findViewById(R.id.pc_local_game)

        // Applies the last known send-card state at once, so a running countdown shows before the
        // next state event arrives.
        ServiceLocator.get(ChannelOnlineCountEvent::class.java).getSendGameCardState()?.let {
            onSendGameCardStateEvent(it)
        }

        DartsApi.getDartsNullable(PcPsuApi::class.java)?.let {
            if (!it.isShowGameCardInPcDorlaNia()) {
                // Hides this component's whole root view, not just the button row, when PcPsuApi
                // says game cards are off.
                this.view?.visibility = View.GONE
            }
        }
        ChannelStatsUtil.report("0001")
    }

    /**
     * True while the chat emotion panel or input is open; every game button is hidden while it is
     * set, and leaving the channel clears it.
     */
    private var emotionShowing = false
    fun onChannelChatEmotionStateChangeEventArgs(args: GameCardSendEvent) {
        if (!isRoomAvailable()) return
        Logger.info(TAG, "onChannelChatEmotionStateChangeEventArgs_show: ${args.isShowing}")
        emotionShowing = args.isShowing
        showStateIfNeed()
    }

    fun onChannelChatInputBtnClickEvent(args: GameCardRecordEvent) {
        if (!isRoomAvailable()) return
        Logger.info(TAG, "onChannelChatInputBtnClickEvent")
        // Clicking the input button counts as the panel being open, so the buttons are hidden
        // until an emotion-state event sets the flag back to false.
        emotionShowing = true
        showStateIfNeed()
    }

    fun onGalraTraTypeAndPluginTypeChangeEvent(args: GameCardUpdateEvent?) {
        Logger.debug(TAG, "onGalraTraTypeAndPluginTypeChangeEvent")
        showStateIfNeed()
    }

    fun onRoomSwitchUpdateEventArgs(args : GameCardSeatEvent) {
        if (!isRoomAvailable()) return
        Logger.info(TAG, "onRoomSwitchUpdateEventArgs")
        showStateIfNeed()
    }
    /**
     * 根据表情面板状态、房间游戏配置和开关刷新各游戏按钮的显示
     */
    private  fun showStateIfNeed() {
        // Remembers the previous visibility so the "0001" report below fires only when the send
        // button goes from hidden to shown, not on every refresh.
        val last = sendGameCardTv?.visibility
        sendGameCardTv?.visibleIf(!emotionShowing && ServiceLocator.get(ChannelOnlineCountEvent::class.java).canShowSendGameCardSwitch())
        if (sendGameCardTv?.visibility == View.VISIBLE) {
            if (last != sendGameCardTv?.visibility) {
                ChannelStatsUtil.report("0001")
            }
        }
        // Resets the three game buttons to GONE before checking them again, so a button shown on
        // an earlier pass does not stay visible after its conditions stop holding.
        joinZennoRioTv?.visibility = View.GONE
        playZennoRioTv?.visibility = View.GONE
        localGameTv?.visibility = View.GONE
        if (!AppContextHolder.get().isReady){
            if (!emotionShowing) {
                val gameProps = ServiceLocator.get(RoomInfoApi::class.java).getCachedRoomDetailInfo()?.gameProps
                // The join button needs a positive id, appStatus 1, type 1 and the ZennoRio switch
                // off. For example, a game with type 2 fails this test and drops to the local-game
                // branch below.
                if (gameProps != null && gameProps.id > 0 && gameProps.appStatus == 1  && gameProps.type == 1 &&
                    !ServiceLocator.get(VoiceChangerService::class.java)
                                                   .getSwitchConfig(EffectSeatInfo.SwitchKeys.getZennoRioKey())) {
                    DartsApi.getDartsNullable(PcPsuApi::class.java)?.let {
                        if (it.isShowZennoRio()) {
                            joinZennoRioTv?.visibility = View.VISIBLE
                            // Captures this pass's gameProps, so the queue join uses the id and
                            // name from when the button was last refreshed, with 10 as the last
                            // argument.
                            joinZennoRioTv?.setOnClickListener {
                                //加入云游戏排队
                                ServiceLocator.get(StoreState::class.java).joinQueue(gameProps.id,
                                                                                     gameProps.name, 10)
                            }
                        }
                    }
                } else if (gameProps != null) {
                    // Reached for any non-null gameProps that failed the join test, including
                    // type-1 games whose ZennoRio switch is on.
                    val packageName = gameProps.androidPackage

                    // Shown only with a non-empty package, showEnterGame set and the enter-game
                    // switch on.
                    if (packageName != null && packageName.isNotEmpty() && gameProps.showEnterGame && ServiceLocator.get(
                            VoiceChangerService::class.java)
                            .getSwitchConfig(EffectSeatInfo.SwitchKeys.getEnterGameKey())) {
                        localGameTv?.visibility = View.VISIBLE
                        localGameTv?.setOnClickListener {
                            // Without an attached context, a click does nothing and sends no
                            // report.
                            context?.let { c ->
                                if (GamePackageUtil.isInstalled(c, gameProps.androidPackage)) {
                                    //启动游戏
                                    GamePackageUtil.launch(c, gameProps.androidPackage ?: "")
                                } else {
                                    // If the package is not installed, the open-game component is
                                    // shown through an activity unwrapped from the context; if
                                    // unwrapping fails, nothing opens, but the click is still
                                    // reported.
                                    ActivityUnwrapper.unwrap(c)?.let { activity ->
                                        ServiceLocator.get(RoomDetailProvider::class.java)
                                            .showChannelOpenGameComponent(activity, activity.supportFragmentManager, null)
                                    }
                                }
                                ChannelStatsUtil.reportClick("0022")
                            }
                        }
                    }
                }
                // Does not depend on gameProps. It needs the ZennoRio switch on, while the join
                // button needs it off, so with one switch value only one of the two can show.
                ServiceLocator.get(PcPsuApi::class.java)?.let {
                    if (it.isShowZennoRio() && ServiceLocator.get(VoiceChangerService::class.java)
                                    .getSwitchConfig(EffectSeatInfo.SwitchKeys.getZennoRioKey())) {
                        playZennoRioTv?.visibility = View.VISIBLE
                        playZennoRioTv?.setOnClickListener {
                            EventCenter.getDefault().post(
                                LiveModeSwitcher()
                            )
                        }
                    }
                }
            }
        }
        // The container is shown only if at least one child is visible. This stops an empty row
        // from taking up space.
        if (gameBtnList?.children?.firstOrNull { it.visibility == View.VISIBLE } != null) {
            gameBtnList?.visibility = View.VISIBLE
        } else {
            gameBtnList?.visibility = View.GONE
        }
    }

    /**
     * 发送游戏名片状态：可发送或倒计时中
     */
    fun onSendGameCardStateEvent(args: GameCardResultEvent) {
        Logger.info(TAG, "SendGameCardStateEvent $args")
        if (!isRoomAvailable()) return
        // apply returns the view itself, so the error log after the elvis runs only when
        // sendGameCardTv is null.
        sendGameCardTv?.apply {
            if (args.isSuccess) {
                alpha = 1f
                text = "游戏名片"
                //数据上报
                setOnClickListener {
                    // The dialog opens only after the login check passes, and only while the
                    // fragment still has an activity.
                    LoginChecker.runWithLogin({
                        activity?.let {
                            ChannelStatsUtil.report("0002")
                            DialogLauncher.show(
                                    it,
                                    it.supportFragmentManager,
                                    ChannelSendGameCardComponent::class.java,
                                    "ChannelSendGameCardComponent")
                        }
                    }, "10731_0002")
                }
            }
            else {
                // During cooldown, for example with remainSeconds 5, the label shows the seconds,
                // the button is dimmed to 0.15 alpha and a click shows a wait toast instead of the
                // dialog.
                text = "游戏名片 ${args.remainSeconds}s"
                alpha = 0.15f
                setOnClickListener {
                    ToastUtil.show("发送太快啦，请等待一会后重试")
                }
            }
        } ?: Logger.error(TAG, "SendGameCardStateEvent sendGameCardTv:$sendGameCardTv")
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.info(TAG, "onLeaveCurrentChannel")
        // Clears the flag so the next channel does not start with the game buttons hidden.
        this.emotionShowing = false
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {

    }

}
