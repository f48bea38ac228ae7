/*
 * A BizApi for the beauty panel step that turns the anchor's link request into one
 * BeautyPanelChoice, delivered through an optional CompletableDeferred. Most other queries are
 * forwarded to a LantaRenLiveBizImpl built from the same LiveContext. onSendLinkReq is the control
 * point. With no deferred, or one already completed, it answers the callback with false. Otherwise
 * it completes the deferred with Cancel, StartVideoLive or StartGarneDex and answers true. Only
 * the first choice reaches the waiting side. Each override logs through LogInjectManager before
 * doing its work.
 */
package com.yy.dreamer.zensatra.live

import livelink.LinkCallback
import matchinfo.MatchedInfo
import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.liveanchorapi.BeautyPanelChoice
import com.yy.dreamer.plugin.liveanchorapi.BizApi
import com.yy.dreamer.plugin.liveanchorapi.LiveContext
import com.yy.dreamer.plugin.liveanchorapi.entity.LiveMode
import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.CompletableDeferred
import tv.athena.live.api.AbsLiveConfigSwitchCallback

/**
 * 美颜面板阶段的 BizApi 实现
 * 
 * 功能：
 * - 接收用户选择
 */
class LantaRenBeautyPanelBizImpl(
    liveContext: LiveContext,
    private val deferredChoice: CompletableDeferred<BeautyPanelChoice>? = null
) : BizApi {
    /**
     * Every forwarded call goes to this delegate, including setCurLiveMode, so the mode picked in
     * onSendLinkReq is kept there and not in this class.
     */
    private val liveDelegate = LantaRenLiveBizImpl(liveContext)

    /**
     * This returns a fixed true rather than asking the delegate.
     */
    override fun isSupportNoVideoPublish(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "isSupportNoVideoPublish")
        return true
    }

    /**
     * A null bundle, or one without the "isCancel" key, counts as not cancelled, because the safe
     * call gives null and only an explicit true matches.
     */
    private fun isCancelChoice(bundle: Bundle?): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "isCancelChoice", bundle)
        return bundle?.getBoolean("isCancel") == true
    }

    /**
     * The completed check keeps the first choice: a later call does nothing, and with no deferred
     * this call only logs.
     */
    private fun notifyChoice(choice: BeautyPanelChoice) {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "notifyChoice", choice)
        if (deferredChoice != null && !deferredChoice.isCompleted) {
            deferredChoice.complete(choice)
        }
    }

    override fun onSendLinkReq(mode: LiveMode, bundle: Bundle?, callback: LinkCallback) {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "onSendLinkReq", mode, bundle, callback)
        // With no pending deferred there is nobody to receive a choice. The request is answered
        // with false, and the mode is not stored.
        if (deferredChoice == null || deferredChoice.isCompleted) {
            Logger.i(TAG, "onSendLinkReq: deferred not available, delegate to parent")
            callback.onSendLink(false)
            return
        }

        // Cancel is checked before the mode, so a cancel flag wins whatever mode is passed, and
        // setCurLiveMode is skipped.
        if (isCancelChoice(bundle)) {
            Logger.i(TAG, "onSendLinkReq: user cancelled")
            notifyChoice(BeautyPanelChoice.Cancel)
            callback.onSendLink(true)
            return
        }

        Logger.i(TAG, "onSendLinkReq mode=$mode")
        // For example, Video gives StartVideoLive and Radio gives StartGarneDex. Any other
        // LiveMode gives Cancel, but that mode is still stored and the request is still answered
        // with true.
        val choice = when (mode) {
            LiveMode.Video -> BeautyPanelChoice.StartVideoLive
            LiveMode.Radio -> BeautyPanelChoice.StartGarneDex
            else -> BeautyPanelChoice.Cancel
        }
        // The mode is stored on the delegate before the deferred completes, so a coroutine resumed
        // by the choice can already read it there.
        setCurLiveMode(mode)
        notifyChoice(choice)
        callback.onSendLink(true)
    }

    override fun isVideoPublish(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "isVideoPublish")
        return liveDelegate.isVideoPublish()
    }

    override fun isHitLoveNewLiveConfig(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "isHitLoveNewLiveConfig")
        return liveDelegate.isHitLoveNewLiveConfig()
    }

    override fun getLiveConfigSwitchCallback(): AbsLiveConfigSwitchCallback? {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getLiveConfigSwitchCallback")
        return liveDelegate.getLiveConfigSwitchCallback()
    }

    override fun onCameraAuthCheckResult(granted: Boolean) {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "onCameraAuthCheckResult", granted)
        liveDelegate.onCameraAuthCheckResult(granted)
    }

    /**
     * Camera preview is always allowed in this step and does not depend on the delegate.
     */
    override fun canPreviewCamera(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "canPreviewCamera")
        return true
    }

    override fun shouldResetFrontCameraOnRelease(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "shouldResetFrontCameraOnRelease")
        return liveDelegate.shouldResetFrontCameraOnRelease()
    }

    override fun getVideoSize(role: Int): IntArray {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getVideoSize", role)
        return liveDelegate.getVideoSize(role)
    }

    override fun getVideoLocation(i: Int): IntArray? {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getVideoLocation", i)
        return liveDelegate.getVideoLocation(i)
    }

    override fun getCurrentSceneId(): Int {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getCurrentSceneId")
        return liveDelegate.getCurrentSceneId()
    }

    override fun getOnLiveUsers(): Int {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getOnLiveUsers")
        return liveDelegate.getOnLiveUsers()
    }

    override fun getMatchedInfo(): MatchedInfo? {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getMatchedInfo")
        return liveDelegate.getMatchedInfo()
    }

    override fun canPublishAudioToOtherChannel(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "canPublishAudioToOtherChannel")
        return liveDelegate.canPublishAudioToOtherChannel()
    }

    /**
     * The return type is inferred from the delegate's currentChannelInfo property through run.
     */
    override fun getCurrentChannelInfo() = run {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getCurrentChannelInfo")
        liveDelegate.currentChannelInfo
    }

    override fun getForwardChannelPosition(): Int {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getForwardChannelPosition")
        return liveDelegate.forwardChannelPosition
    }

    override fun getIsMultiChannelPushStreamType(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getIsMultiChannelPushStreamType")
        return liveDelegate.getIsMultiChannelPushStreamType()
    }

    override fun setCurLiveMode(liveMode: LiveMode) {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "setCurLiveMode", liveMode)
        liveDelegate.setCurLiveMode(liveMode)
    }

    override fun getLianMaiType(): Int {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getLianMaiType")
        return liveDelegate.getLianMaiType()
    }

    override fun getMyLivePosition(): Int {
        LogInjectManager.info("Inject_LantaRenBeautyPanelBizImpl", "getMyLivePosition")
        return liveDelegate.getMyLivePosition()
    }

    companion object {
        private const val TAG = "LantaRenBeautyPanelBizImpl"
    }
}
