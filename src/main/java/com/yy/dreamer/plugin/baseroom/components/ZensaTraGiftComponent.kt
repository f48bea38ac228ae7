/*
 * Gift panel for the Skill room: it inflates its own gift layout, returns a list of views to
 * exclude, and ties room-level services to its lifecycle. onInit starts voice-room revenue
 * handling, the gift manager, two event listeners, confession receiving and the mic-queue
 * exclude-view hook, and onRelease undoes each of these in the same order. The component itself is
 * handed to ChannelMicQueueManager as the provider of those exclude views.
 */
package com.yy.dreamer.plugin.baseroom.components

import voicechanger.VoiceChangerService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.gift.buss.ValtaRioManager
import com.solvario.gift.buss.send.RoomDetailInfoEvent
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.quadelio.ZensaTraBussProcess
import com.yy.dreamer.zensatra.ui.components.quadelio.ZensaTraSeatBussProcess
import com.yy.dreamer.starlight.ChannelMicQueueManager
import com.yy.dreamer.starlight.RoomDetailProvider
import com.yy.mobile.plugin.fennero.core.api.IConfessionReceiver
import com.yy.mobile.plugin.fennero.core.reven.RevenueManager
import com.yy.mobile.plugin.fennero.ui.components.gift.ChannelGiftComponent
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager

/**
 * @ModuleName com.yy.dreamer.plugin.baseroom.components
 * @Description Skill房间礼物模块
 */
class ZensaTraGiftComponent : ChannelGiftComponent() , RoomDetailProvider {
    private val TAG = ZensaTraGiftComponent::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_ZensaTraGiftComponent",
                arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState))
        return inflater.inflate(R.layout.drbase_gift_container_skill, container, false)
    }
    override fun onGetExcludeViews(): MutableList<View> {
        LogInjectManager.info("Inject_ZensaTraGiftComponent", arrayOf<Any?>("onGetExcludeViews"))
        // Collects the component's own view plus the video, chat, carousel, marquee, mini game and
        // message flow containers looked up in the activity; filterNotNull drops a null view, any
        // id that is not found, and all activity lookups when activity is null.
        return mutableListOf(view,
                activity?.findViewById(R.id.video_container),
                activity?.findViewById(R.id.dmv_chat_panel_container),
                activity?.findViewById(R.id.dmv_chat_background),
                activity?.findViewById(R.id.left_top_container),
                activity?.findViewById(R.id.side_carousel_container),
                activity?.findViewById(R.id.dmv_marquee_setting_container),
                activity?.findViewById(R.id.minigame_container),
                activity?.findViewById(R.id.message_flow),
        ).filterNotNull().toMutableList()
    }
    override fun onInit() {
        LogInjectManager.info("Inject_ZensaTraGiftComponent", arrayOf<Any?>("onInit"))
        super.onInit()
        Logger.debug(TAG,"onInit")
        // Uses ROOM_VOICE, which must match the doUnInit call in onRelease.
        RevenueManager.getInstance().doInit(RoomType.ROOM_VOICE)
        ValtaRioManager.start()
        // The listener instances are not kept in fields; onRelease calls clearListeners instead of
        // removing them one by one.
        RoomDetailInfoEvent.addListener(ZensaTraBussProcess())
        VoiceChangerService.addListener(ZensaTraSeatBussProcess())
        CoreApiManager.getInstance().getApi(IConfessionReceiver::class.java).startReceive();
        // Skipped silently when no ChannelMicQueueManager is available; otherwise this component
        // becomes its exclude-view provider.
        DartsApi.getDartsNullable(ChannelMicQueueManager::class.java)?.setExcludeViewProvider(this);
    }

    override fun onRelease() {
        LogInjectManager.info("Inject_ZensaTraGiftComponent", arrayOf<Any?>("onRelease"))
        super.onRelease()
        Logger.debug(TAG,"onRelease")
        RevenueManager.getInstance().doUnInit(RoomType.ROOM_VOICE);
        ValtaRioManager.stop();
        RoomDetailInfoEvent.clearListeners();
        VoiceChangerService.clearListeners();
        CoreApiManager.getInstance().getApi(IConfessionReceiver::class.java).stopReceive();
        // Reset to null so the manager stops holding this released component.
        DartsApi.getDartsNullable(ChannelMicQueueManager::class.java)?.setExcludeViewProvider(null);
    }
}
