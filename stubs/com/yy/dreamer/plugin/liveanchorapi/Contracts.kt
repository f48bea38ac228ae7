package com.yy.dreamer.plugin.liveanchorapi

import android.os.Bundle
import androidx.fragment.app.Fragment

/*
 * Stand-in for the host's live-anchor plug-in (another plug-in of the host app): the parts of a
 * live start that the voice room supplies, and the APIs it calls.
 */

/** Same as BizApi, under the name the PK guard uses. */
typealias LiveRequestParams = BizApi

/** Checks before a start; a message is the reason it may not start. */
interface ILivePreValidator {
    suspend fun validate(): String?
}

interface CapabilityQuery {
    suspend fun query(liveContext: LiveContext): CheckResult
}

/** Asks for the camera; the room may downgrade the context to audio instead of refusing. */
interface CameraAccessRequester {
    suspend fun request(liveContext: LiveContext): Boolean
}

/** Shows the preview (beauty) panel and waits for the compere's choice. */
interface MicOpenerFactory {
    suspend fun launchAndWait(capability: CapabilityState, state: LiveContext): BeautyPanelChoice
}

interface LiveConditionChecker {
    suspend fun check(liveType: LiveType, role: Int, position: Int): LiveConditionResult
}

/** Takes the compere up to and down from the seat that a live needs. */
interface MicRequestType {
    suspend fun takeSeat(role: Int, type: LiveType, index: Int): MicResult
    suspend fun leaveSeat(index: Int): MicResult
}

interface ILiveRealNameDialogShower {
    fun show(tips: String)
}

interface ILivePunishmentDialogShower {
    suspend fun showAwait(): Boolean
}

/** The room's side of the live: where the preview and the live video are shown, and the layout. */
interface LiveBridgeApi {
    fun addLiveComponent()
    suspend fun addLiveComponentSuspend()
    fun addPreviewComponent(bundle: Bundle?)
    fun isSameScreenPkMode(): Boolean
    fun onPublishFailed(errorCode: Int, message: String?)
    fun onResume()
    fun removeLiveComponent()
    fun removePreviewComponent()
    fun setPublishBridge(publishBridge: PublishBridge)
    fun switchToAudioLayout()
    fun switchToVideoLayout()
}

/** The plug-in's publish state callbacks to the room. */
interface LiveTraceApi {
    fun onLiveInit()
    fun onLiveDeInit()
    fun onInitBeauty()
    fun onLivePreviewUnLoad()
    fun onStartLive()
    fun stopLive()
    fun onPublishFailed(pushStreamType: Int, errorCode: Int, errMsg: String)
    fun onPublishSuccess(pushStreamType: Int)
}

/** (Re)publishes the stream of a live that has started. */
interface PublishBridge {
    suspend fun publish(liveContext: LiveContext): PublishResult
    suspend fun publish(liveType: LiveType, liveContext: LiveContext): PublishResult
    suspend fun republish(liveContext: LiveContext, liveType: LiveType, bizApi: BizApi): PublishResult
    suspend fun republish(liveType: LiveType, bizApi: BizApi): PublishResult
}

interface LiveStarter {
    suspend fun start(liveContext: LiveContext): StartResult
}

interface LiveStopper {
    suspend fun stop(liveContext: LiveContext): StartResult
}

/** The mode switcher as the host registers it (older name). */
interface ILiveModeSwitcher {
    suspend fun switch(liveContext: LiveContext): SwitchResult
}

interface LiveModeSwitcher : ILiveModeSwitcher

/** The plug-in's preview, live-video and beauty screens. */
interface AldaVexApi {
    fun getPreviewComponent(): Fragment?
    fun getMyLiveComponent(): Fragment?
    fun initBeauty()
    fun getCydeMexBeautyComponent(): Fragment?
}

/** The camera's state. */
interface CameraApi {
    val isFrontCamera: Boolean
    val isUseMirror: Boolean
}
