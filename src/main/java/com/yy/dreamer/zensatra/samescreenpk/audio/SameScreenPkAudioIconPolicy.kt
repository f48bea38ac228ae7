/*
 * Works out the audio icon for one host side from the latest snapshot and the viewer's rights. A
 * missing snapshot counts as normal audio, but then the icon can't be operated. An icon is
 * operable only when it is visible, the target is the anchor, a snapshot exists and no send change
 * is pending.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

import com.baidu.yy.mobile.pandora.base.LogInjectManager

internal fun resolveAudioIconState(
    side: AudioHostSide,
    snapshot: SameScreenPkAudioSnapshot?,
    canControlSend: Boolean,
    isTargetAnchor: Boolean,
    sendPending: Boolean,
): SameScreenPkAudioIconState {
    LogInjectManager.info("Inject_SameScreenPkAudioIconPolicyKt", "resolveAudioIconState", side, snapshot, canControlSend, isTargetAnchor, sendPending)
    // Audio flows normally when the sending side sends and the receiving side listens
    val normal = when (side) {
        AudioHostSide.SELF -> {
            snapshot == null || (snapshot.self.hostAudioSend && snapshot.opponent.hostAudioListen)
        }
        AudioHostSide.RIVAL -> {
            snapshot == null || (snapshot.self.hostAudioListen && snapshot.opponent.hostAudioSend)
        }
    }
    val visible = when (side) {
        AudioHostSide.SELF -> canControlSend && isTargetAnchor
        // The rival icon also shows whenever audio is broken. For example, if self.hostAudioListen
        // is false, normal becomes false and the icon shows even without control rights.
        AudioHostSide.RIVAL -> !normal || (canControlSend && isTargetAnchor)
    }
    // (visible, audible, operable, pending)
    return SameScreenPkAudioIconState(
        visible,
        normal,
        visible && isTargetAnchor && snapshot != null && !sendPending,
        sendPending,
    )
}
