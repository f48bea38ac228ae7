/*
 * Adapts forward requests to the Live engine. Each start or stop first runs the biz-API ensure
 * hook and logs. It then converts the ForwardTarget to a ChannelPosition and calls the matching
 * forward action. Release only runs the release hook.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

import liveengine.ChannelPosition
import com.yy.dreamer.plugin.liveanchorapi.LiveAnchorApi
import com.yy.dreamer.zensatra.live.LantaRenLiveInjectHelper
import com.yy.mobile.util.log.YLog

/**
 * Every engine-facing step is a constructor lambda. The defaults reach LantaRenLiveInjectHelper
 * and LiveAnchorApi, and callers can pass other actions.
 */
class LiveEngineAudioForwardGateway(
    private val ensureBizApi: () -> Unit = {
        LantaRenLiveInjectHelper.ensureBizApiForSameScreenPkAudio()
    },
    private val releaseBizApi: () -> Unit = {
        LantaRenLiveInjectHelper.releaseSameScreenPkAudioBizApiIfOwned()
    },
    private val startForwardAction: (ChannelPosition, Int) -> Unit = { target, mediaType ->
        LiveAnchorApi.instance.startForwardTargetChannel(target, mediaType)
    },
    private val stopForwardAction: (ChannelPosition, Int) -> Unit = { target, mediaType ->
        LiveAnchorApi.instance.stopForwardTargetChannel(target, mediaType)
    }
) : AudioForwardApi {

    override fun releaseInjectedBizApi() {
        releaseBizApi()
    }

    override fun startForward(target: ForwardTarget, mediaType: Int) {
        ensureBizApi()
        YLog.info(TAG, "startForward target=$target, mediaType=$mediaType")
        startForwardAction(target.toPositionInfo(), mediaType)
    }

    // Ignores the media type that was used to start and always sends STOP_FORWARD_MEDIA_TYPE.
    override fun stopForward(target: ForwardTarget) {
        ensureBizApi()
        YLog.info(TAG, "stopForward target=$target")
        stopForwardAction(target.toPositionInfo(), STOP_FORWARD_MEDIA_TYPE)
    }

    // sid fills both sid and topSid, and ssid becomes subSid.
    private fun ForwardTarget.toPositionInfo(): ChannelPosition {
        // 将转发目标转换为 Live 引擎使用的频道位置
        return ChannelPosition(sid = sid, subSid = ssid, topSid = sid)
    }

    private companion object {
        const val TAG = "LiveEngineAudioForwardGateway"

        /** 停止转发时下发的 mediaType */
        const val STOP_FORWARD_MEDIA_TYPE = 3
    }
}
