/*
 * Gives the room an empty full-size placeholder view. When the audit config's
 * disableVideoWhenBackground is 1, it turns player video off on pause and back on on resume. The
 * join, leave and room-detail callbacks only log. Each lifecycle hook calls its superclass method
 * before doing its own work.
 */
package com.yy.dreamer.ugcliveroom.seat

import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import audit.AuditConfigService
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.watch.WatchMixCapability
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger

/**
 * 全麦版本 画面显示
 */
class UgcLiveMixComponent : BaseRoomComponent() {

    private val logTag = UgcLiveMixComponent::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogInjectManager.info(
            "Inject_UgcLiveMixComponent",
            arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState)
        )
        // Returns null when there is no container. Otherwise it returns a bare View that matches
        // the parent in both directions and draws nothing itself.
        return container?.run {
            View(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_UgcLiveMixComponent", arrayOf<Any?>("onDestroyView"))
        super.onDestroyView()
        Logger.debug(logTag, "onDestroyView")
    }

    /**
     * These channel and room callbacks only log and do not call the superclass.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        LogInjectManager.info("Inject_UgcLiveMixComponent", arrayOf<Any?>("onJoinChannelSuccess", args))
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info("Inject_UgcLiveMixComponent", arrayOf<Any?>("onLeaveCurrentChannel", args))
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info("Inject_UgcLiveMixComponent", arrayOf<Any?>("onRoomDetailInfoEvent", args))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info(
            "Inject_UgcLiveMixComponent",
            arrayOf<Any?>("onViewCreated", view, savedInstanceState)
        )
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(logTag, "onViewCreated")
    }

    override fun onPause() {
        LogInjectManager.info("Inject_UgcLiveMixComponent", arrayOf<Any?>("onPause"))
        super.onPause()
        Logger.debug(logTag, "onPause")
        // A missing service or config makes this null == 1, which is false, so video is left
        // alone; only exactly 1 turns it off.
        val disableVideoWhenBackground =
            DartsApi.getDartsNullable(AuditConfigService::class.java)?.voiceLiveConfig?.disableVideoWhenBackground == 1
        if (disableVideoWhenBackground) {
            // Without a WatchMixCapability the safe call does nothing.
            DartsApi.getDartsNullable(WatchMixCapability::class.java)?.setPlayerVideoEnable(false)
        }
    }

    override fun onResume() {
        LogInjectManager.info("Inject_UgcLiveMixComponent", arrayOf<Any?>("onResume"))
        super.onResume()
        Logger.debug(logTag, "onResume")
        // Re-reads the same flag as onPause. Resume runs even when no pause disabled video, so
        // whenever the flag is 1, video is set on here.
        val disableVideoWhenBackground =
            DartsApi.getDartsNullable(AuditConfigService::class.java)?.voiceLiveConfig?.disableVideoWhenBackground == 1
        if (disableVideoWhenBackground) {
            DartsApi.getDartsNullable(WatchMixCapability::class.java)?.setPlayerVideoEnable(true)
        }
    }

}
