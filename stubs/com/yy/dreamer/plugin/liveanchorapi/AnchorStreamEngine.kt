package com.yy.dreamer.plugin.liveanchorapi

import liveengine.ChannelPosition
import matchinfo.MatchedInfo
import room.RoomManager
import tv.athena.live.streamanagerchor.bean.AudioState

/**
 * Stand-in for the live-anchor plug-in's streaming engine, on the host media engine's stand-in
 * (room.RoomManager's publisher): it publishes the compere's voice, and the camera for a video
 * live, with the parameters that the room's business API gives (link type, scene, rival, multi-
 * channel push), counts each (re)publish, forwards audio to other channels, and reports a running
 * stream's loss to the injected trace. The network can be taken down (a publish then returns its
 * failure) and a running stream can be cut off, as a device would.
 */
object AnchorStreamEngine {
    /** The parameters a (re)publish went out with. */
    data class PublishParams(
        val liveType: LiveType,
        val lianMaiType: Int,
        val sceneId: Int,
        val matchedInfo: MatchedInfo?,
        val multiChannelPush: Boolean
    )

    @Volatile
    var networkUp = true

    /** Every publish and republish, in order. */
    val published = java.util.concurrent.CopyOnWriteArrayList<PublishParams>()

    /** The channels audio is forwarded to, with their media type. */
    val forwarding = java.util.concurrent.ConcurrentHashMap<ChannelPosition, Int>()

    @Volatile
    private var streaming: LiveContext? = null

    val isStreaming: Boolean get() = streaming != null

    private fun publisher() = RoomManager.getRoom().publisher

    fun publish(liveType: LiveType, context: LiveContext, bizApi: BizApi): PublishResult {
        if (!networkUp) return PublishResult.Error(-1, "网络不可用")
        published += params(liveType, bizApi)
        publisher().audioState = AudioState.Publishing
        publisher().videoPublishing = liveType == LiveType.VIDEO
        streaming = context
        return PublishResult.PublishSuccess
    }

    fun republish(liveType: LiveType, bizApi: BizApi): PublishResult {
        if (!networkUp) return PublishResult.Error(-1, "网络不可用")
        published += params(liveType, bizApi)
        publisher().videoPublishing = liveType == LiveType.VIDEO
        return PublishResult.PublishSuccess
    }

    /** Switches the running stream between voice only and voice with camera. */
    fun switchMode(liveType: LiveType) {
        publisher().videoPublishing = liveType == LiveType.VIDEO
    }

    fun stop() {
        publisher().audioState = AudioState.Stopped
        publisher().videoPublishing = false
        streaming = null
        forwarding.clear()
    }

    /** The running stream is cut off (device or network): the live waits to be resumed. */
    fun dropStream() {
        val context = streaming ?: return
        streaming = null
        publisher().audioState = AudioState.Stopped
        publisher().videoPublishing = false
        if (context.liveStarted.get()) context.pendingRecovery.set(true)
        LiveApiRegistry.getTraceApi()?.onPublishFailed((context.liveType ?: LiveType.AUDIO).ordinal, -2, "推流中断")
    }

    private fun params(liveType: LiveType, bizApi: BizApi) = PublishParams(
        liveType, bizApi.lianMaiType, bizApi.currentSceneId, bizApi.matchedInfo, bizApi.isMultiChannelPushStreamType
    )

    fun reset() {
        networkUp = true
        published.clear()
        forwarding.clear()
        streaming = null
    }
}

/** Stand-in for the live-anchor plug-in's media API: audio forwarding to another channel. */
class LiveAnchorApi private constructor() {
    fun startForwardTargetChannel(target: ChannelPosition, mediaType: Int) {
        AnchorStreamEngine.forwarding[target] = mediaType
    }

    fun stopForwardTargetChannel(target: ChannelPosition, mediaType: Int) {
        AnchorStreamEngine.forwarding.remove(target)
    }

    companion object {
        @JvmStatic
        val instance = LiveAnchorApi()
    }
}
