/*
 * Keeps one audio forward target in step with same-screen snapshots and mic and Bgm state.
 * onSnapshot refreshes both flags and reconciles, while the change handlers update one flag and
 * replay the last snapshot. reconcile either clears everything or picks a target and mode for
 * forwardController. Any clear drops lastSnapshot, so later mic or Bgm events do nothing until the
 * next snapshot.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

import samescreen.ChannelPositionInfo
import openmic.OpenMicApi
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.bizmodel.login.LoginUserInfo
import com.yy.mobile.plugin.fennero.core.api.IChannelMeltaVoApi
import com.yy.mobile.ylink.bridge.CoreApiManager

/**
 * Live 音频协调：根据同屏快照、麦克风和 Bgm 状态决定转发目标与转发模式。
 *
 * 麦克风状态经 [micOpenProvider]（`DartsApi.getDartsNullable(OpenMicApi::class.java)`）在每次 [onSnapshot] 时查询，
 * 并由 [onMicStateChanged] 更新；Bgm 状态经 [bgmPlayingProvider] 查询，并由 [onBgmStateChanged] 更新。
 */
class SameScreenPkAudioRuntime(
    private val loginUidProvider: () -> Long = {
        LoginUserInfo.getUid()
    },
    private val micOpenProvider: () -> Boolean = {
        val dartsNullable = DartsApi.getDartsNullable(OpenMicApi::class.java)
        dartsNullable?.isOpenMic == true
    },
    private val bgmPlayingProvider: () -> Boolean = {
        val api = CoreApiManager.getInstance()
            .getApi(IChannelMeltaVoApi::class.java)
        api?.isBgmPlaying == true
    },
    private val forwardController: ForwardController = ForwardController()
) {
    private var currentTarget: ForwardTarget? = null
    // Set only by reconcile. It tells clear whether the current target still needs mode 0 before
    // release.
    private var forwardActive = false
    private var micOpen = false
    private var bgmPlaying = false
    // Replayed by the mic and Bgm handlers. clear resets it to null, so a rejected snapshot is not
    // kept.
    private var lastSnapshot: ChannelPositionInfo? = null

    fun onSnapshot(snapshot: ChannelPositionInfo?) {
        lastSnapshot = snapshot
        micOpen = micOpenProvider.invoke()
        bgmPlaying = bgmPlayingProvider.invoke()
        reconcile(snapshot)
    }

    fun onMicStateChanged(micActive: Boolean) {
        // 事件为开麦且本端实际处于开麦状态时才算开麦
        val next = micActive && micOpenProvider.invoke()
        if (micOpen == next) {
            return
        }
        micOpen = next
        lastSnapshot?.let { reconcile(it) }
    }

    fun onBgmStateChanged(playing: Boolean) {
        // The Bgm event is taken as given, unlike the mic event, which is also checked against
        // micOpenProvider.
        if (bgmPlaying == playing) {
            return
        }
        bgmPlaying = playing
        lastSnapshot?.let { reconcile(it) }
    }

    fun clear() {
        if (forwardActive) {
            currentTarget?.let {
                forwardController.setForwardMode(it, 0)
            }
        }
        currentTarget = null
        forwardActive = false
        lastSnapshot = null
        micOpen = false
        bgmPlaying = false
        forwardController.releaseAll()
    }

    // For example, a snapshot with status 2, a kind other than 3 and a mediaInfo uid equal to the
    // login uid passes both checks. A missing mediaInfo compares uid 0 instead.
    private fun reconcile(snapshot: ChannelPositionInfo?) {
        if (snapshot == null || snapshot.status != 2 || snapshot.kind == 3
        ) {
            clear()
            return
        }

        val loginUid = loginUidProvider.invoke()
        if (!AudioSwitchValues.isSameUid(loginUid, snapshot.mediaInfo?.uid ?: 0L)) {
            clear()
            return
        }

        val target = ForwardTarget(
            sid = snapshot.sid,
            subSid = snapshot.subSid,
            topSid = snapshot.topSid
        )
        // On a target switch, the old target is set to mode 0 and everything is released before
        // the new mode is set. The first target skips this.
        if (currentTarget != null && currentTarget != target) {
            currentTarget?.let { forwardController.setForwardMode(it, 0) }
            forwardController.releaseAll()
        }
        currentTarget = target

        forwardActive = true
        // Mic or Bgm only count in PK mode. With the mic open but isPkMode false, coModeActive is
        // false.
        val coModeActive = AudioSwitchValues.isPkMode(
            snapshot.pkScreenType,
            snapshot.pkStatus
        ) && (micOpen || bgmPlaying)
        val mode = ForwardModeMapper.resolve(
            mode = snapshot.mode,
            coModeActive = coModeActive
        )
        forwardController.setForwardMode(target, mode)
    }

    private companion object
}
