/*
 * Starts or stops audio forwarding to a PK target through the gateway. It skips a request that
 * repeats the last applied one, and a reset clears that memory.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

import com.baidu.yy.mobile.pandora.base.LogInjectManager

internal class SameScreenPkAudioForwardController(
    private val gateway: AudioForwardApi = LiveEngineAudioForwardGateway(),
) {
    private var lastApplied: AppliedForwardState? = null

    fun apply(target: ForwardTarget, mediaType: Int) {
        LogInjectManager.info("Inject_SameScreenPkAudioForwardController", "apply", target, mediaType)
        // Ids of zero or below are ignored and leave the remembered state unchanged.
        if (target.uid <= 0L || target.sid <= 0L) return
        val nextState = AppliedForwardState(target, mediaType)
        // Skip when the same target and media type were already applied
        if (lastApplied == nextState) return
        // A media type of 0 means stop, and any other value starts forwarding with that type.
        if (mediaType != 0) {
            gateway.startForward(target, mediaType)
        } else {
            gateway.stopForward(target)
        }
        lastApplied = nextState
    }

    /**
     * After a reset, the next apply always reaches the gateway, even for the same target.
     */
    fun resetLastApplied() {
        LogInjectManager.info("Inject_SameScreenPkAudioForwardController", "resetLastApplied")
        lastApplied = null
        gateway.releaseInjectedBizApi()
    }
}
