package com.yy.dreamer.plugin.liveanchorapi

import com.yy.mobile.bizmodel.login.LoginUserHolder
import roomserver.LiveServer

/**
 * Stand-in for the live-anchor plug-in's starter factory ("ILiveStarterFactory", registered with
 * Darts by the host): it builds the starter, stopper and mode switcher from the parts the room
 * supplies and runs their flows on the plug-in's streaming engine (AnchorStreamEngine).
 *
 * A start: the room's pre-checks; the anchor's standing on the live server (a missing real-name
 * check shows the room's real-name dialog and stops; a violation record asks the room's violation
 * dialog whether to go on); the video right (a refusal downgrades to audio); the camera; the
 * preview panel's choice; the room's conditions; the compere seat; the room layout for the type;
 * the live video view; the publish; then the room is handed the publish bridge and told of the
 * success. A failed publish takes the live video down and leaves the seat, and the start returns the
 * failure to the room. A stop takes the stream down, removes the live video and leaves the seat.
 */
class OperaControlModel {

    fun create(
        preValidator: ILivePreValidator,
        capabilityQuery: CapabilityQuery,
        cameraAccessRequester: CameraAccessRequester,
        beautyPanelLauncher: MicOpenerFactory,
        conditionChecker: LiveConditionChecker,
        seatOperator: MicRequestType,
        previewRenderBridge: LiveBridgeApi
    ): LiveStarter = Starter(
        preValidator, capabilityQuery, cameraAccessRequester, beautyPanelLauncher, conditionChecker,
        seatOperator, previewRenderBridge
    )

    fun createStopper(seatOperator: MicRequestType, previewRenderBridge: LiveBridgeApi): LiveStopper =
        Stopper(seatOperator, previewRenderBridge)

    fun createModeSwitcher(
        capabilityQuery: CapabilityQuery,
        beautyPanelLauncher: MicOpenerFactory,
        conditionChecker: LiveConditionChecker,
        previewRenderBridge: LiveBridgeApi
    ): LiveModeSwitcher = Switcher(capabilityQuery, beautyPanelLauncher, conditionChecker, previewRenderBridge)

    /** The publish bridge that the room gets once a live is on. */
    class Publisher : PublishBridge {
        override suspend fun publish(liveContext: LiveContext): PublishResult =
            publish(liveContext.liveType ?: LiveType.AUDIO, liveContext)

        override suspend fun publish(liveType: LiveType, liveContext: LiveContext): PublishResult {
            liveContext.isPublishing = true
            try {
                return AnchorStreamEngine.publish(liveType, liveContext, liveContext.bizApi())
            } finally {
                liveContext.isPublishing = false
            }
        }

        override suspend fun republish(liveContext: LiveContext, liveType: LiveType, bizApi: BizApi): PublishResult =
            republish(liveType, bizApi)

        override suspend fun republish(liveType: LiveType, bizApi: BizApi): PublishResult =
            AnchorStreamEngine.republish(liveType, bizApi)
    }

    private class Starter(
        private val preValidator: ILivePreValidator,
        private val capabilityQuery: CapabilityQuery,
        private val cameraAccessRequester: CameraAccessRequester,
        private val beautyPanelLauncher: MicOpenerFactory,
        private val conditionChecker: LiveConditionChecker,
        private val seatOperator: MicRequestType,
        private val bridge: LiveBridgeApi
    ) : LiveStarter {
        private val publisher = Publisher()

        override suspend fun start(liveContext: LiveContext): StartResult {
            preValidator.validate()?.let { return StartResult.Failed(it) }
            val standing = LiveServer.anchorStanding(LoginUserHolder.getUid())
            standing.realNameTips?.let { tips ->
                RoomDetailProvider.realNameDialogShower?.show(tips)
                return StartResult.Failed(tips)
            }
            if (standing.violation && RoomDetailProvider.punishmentDialogShower?.showAwait() == false) {
                return StartResult.Cancelled
            }
            if (liveContext.liveType == null) liveContext.liveType = liveContext.initialLiveType ?: LiveType.AUDIO
            val capability = when (val check = capabilityQuery.query(liveContext)) {
                CheckResult.AudioAndVideo -> CapabilityState.VideoAndAudio
                CheckResult.AudioOnly -> {
                    if (liveContext.liveType == LiveType.VIDEO) liveContext.switchToAudio()
                    CapabilityState.Audio
                }
                is CheckResult.None -> return StartResult.Failed(check.message)
            }
            if (!cameraAccessRequester.request(liveContext)) return StartResult.Failed("无相机权限")
            val type = when (beautyPanelLauncher.launchAndWait(capability, liveContext)) {
                BeautyPanelChoice.StartVideoLive -> LiveType.VIDEO
                BeautyPanelChoice.StartGarneDex -> LiveType.AUDIO
                BeautyPanelChoice.Cancel -> return StartResult.Cancelled
            }
            val condition = conditionChecker.check(type, liveContext.role, 0)
            if (condition is LiveConditionResult.NotReady) return StartResult.Failed(condition.reason)
            val seat = seatOperator.takeSeat(liveContext.role, type, 0)
            if (seat is MicResult.Failure) return StartResult.Failed(seat.message)
            liveContext.liveType = type
            if (type == LiveType.VIDEO) {
                bridge.switchToVideoLayout()
                bridge.addLiveComponentSuspend()
            } else {
                bridge.switchToAudioLayout()
            }
            val result = publisher.publish(type, liveContext)
            if (result is PublishResult.Error) {
                bridge.removeLiveComponent()
                seatOperator.leaveSeat(0)
                return StartResult.Failed(result.msg ?: "开播失败")
            }
            bridge.setPublishBridge(publisher)
            liveContext.onLiveSuccess(type, liveContext.role)
            return StartResult.Started(type)
        }
    }

    private class Stopper(private val seatOperator: MicRequestType, private val bridge: LiveBridgeApi) : LiveStopper {
        override suspend fun stop(liveContext: LiveContext): StartResult {
            val type = liveContext.liveType ?: LiveType.AUDIO
            AnchorStreamEngine.stop()
            bridge.removeLiveComponent()
            val seat = seatOperator.leaveSeat(0)
            if (seat is MicResult.Failure) return StartResult.Failed(seat.message)
            liveContext.onLiveStopped()
            return StartResult.Started(type)
        }
    }

    private class Switcher(
        private val capabilityQuery: CapabilityQuery,
        private val beautyPanelLauncher: MicOpenerFactory,
        private val conditionChecker: LiveConditionChecker,
        private val bridge: LiveBridgeApi
    ) : LiveModeSwitcher {
        override suspend fun switch(liveContext: LiveContext): SwitchResult {
            val target = if (liveContext.liveType == LiveType.VIDEO) LiveType.AUDIO else LiveType.VIDEO
            if (target == LiveType.VIDEO) {
                liveContext.initialLiveType = LiveType.VIDEO
                val capability = when (val check = capabilityQuery.query(liveContext)) {
                    CheckResult.AudioAndVideo -> CapabilityState.VideoAndAudio
                    CheckResult.AudioOnly -> return SwitchResult.Failure("无视频开播权限")
                    is CheckResult.None -> return SwitchResult.Failure(check.message)
                }
                when (beautyPanelLauncher.launchAndWait(capability, liveContext)) {
                    BeautyPanelChoice.StartVideoLive -> Unit
                    else -> return SwitchResult.Cancelled
                }
            }
            val condition = conditionChecker.check(target, liveContext.role, 0)
            if (condition is LiveConditionResult.NotReady) return SwitchResult.Failure(condition.reason)
            AnchorStreamEngine.switchMode(target)
            if (target == LiveType.VIDEO) {
                bridge.switchToVideoLayout()
                bridge.addLiveComponentSuspend()
            } else {
                bridge.removeLiveComponent()
                bridge.switchToAudioLayout()
            }
            liveContext.onSwitchSuccess(target)
            return SwitchResult.Success(target)
        }
    }
}
