/*
 * Answers the live-anchor module's BizApi queries for the voice room. Most answers read other
 * services at call time through DartsApi lookups that may be null, and each missing service falls
 * back to a default. When detectSameScreenPkMode() reports same-screen PK, that switches the scene
 * id, the link type, the video size and multi-channel pushing. The live mode is kept in step with
 * the shared LiveContext through setCurLiveMode. The rival's push permission is cached from the
 * last PK snapshot seen.
 */
package com.yy.dreamer.zensatra.live

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import pkapi.SameScreenPkSnapshot
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.liveanchorapi.BizApi
import com.yy.dreamer.plugin.liveanchorapi.LiveContext
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.entity.LiveMode
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.util.ScreenUtils
import com.yy.mobile.util.log.Logger
import livelink.LinkCallback
import matchinfo.MatchedInfo
import skillcore.ZensaTraCore
import channel.ChannelInfoManager
import tv.athena.live.api.AbsLiveConfigSwitchCallback

/**
 * Voice-room plugin implementation for [BizApi].
 */
class LantaRenLiveBizImpl(
    private val liveContext: LiveContext
) : BizApi {

    companion object {
        private const val TAG = "LantaRenLiveBizImpl"
    }

    /**
     * Starts from the context: a VIDEO liveType gives Video, and any other liveType, or null,
     * gives Radio.
     */
    private var liveMode = if (liveContext.liveType == LiveType.VIDEO) LiveMode.Video else LiveMode.Radio

    /**
     * Reports success to the callback at once, whatever the mode or extras are.
     */
    override fun onSendLinkReq(mode: LiveMode, extInfo: Bundle?, linkCallback: LinkCallback) {
        Logger.d(TAG, "onSendLinkReq mode=$mode")
        linkCallback.onSendLink(true)
    }

    override fun getLiveConfigSwitchCallback(): AbsLiveConfigSwitchCallback {
        // A new callback with no overrides is built on every call.
        return object : AbsLiveConfigSwitchCallback() {
        }
    }

    /**
     * Gives the same answer as getIsMultiChannelPushStreamType, so audio goes to another channel
     * only in same-screen PK when the rival may push.
     */
    override fun canPublishAudioToOtherChannel(): Boolean = getIsMultiChannelPushStreamType()

    override fun getCurrentChannelInfo(): Pair<Long, Long> {
        // Without a registered ChannelInfoManager, both ids fall back to 0 and the result is (0,
        // 0).
        val channelApi = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        val topSid = channelApi?.currentTopSid ?: 0L
        val subSid = channelApi?.currentSubSid ?: 0L
        return Pair(topSid, subSid)
    }

    override fun getIsMultiChannelPushStreamType(): Boolean {
        val isSameScreenPk = detectSameScreenPkMode()
        val canPushStream = getRivalCanPushStream()
        // Both must hold, so in PK with a rival that cannot push, the result is false.
        val result = isSameScreenPk && canPushStream
        Logger.d(TAG, "getIsMultiChannelPushStreamType sameScreenPkMode=$isSameScreenPk, canPushStream=$canPushStream, result=$result")
        return result
    }

    /**
     * Holds the last rivalCanPushStream seen in a PK snapshot. It starts true, so pushing counts
     * as allowed before any snapshot arrives, and a missing snapshot keeps the previous value.
     */
    private var rivalCanPushStream = true

    private fun getRivalCanPushStream(): Boolean {
        val seltaLixApi = DartsApi.getDartsNullable(SeltaLixApi::class.java)
        val snapshot = seltaLixApi?.getSameScreenPkSnapshot()
        if (snapshot != null) {
            rivalCanPushStream = snapshot.rivalCanPushStream
            Logger.d(TAG, "getRivalCanPushStream: snapshot.rivalCanPushStream=${snapshot.rivalCanPushStream}, cached")
        }
        Logger.d(TAG, "getRivalCanPushStream: result=$rivalCanPushStream")
        return rivalCanPushStream
    }

    override fun getForwardChannelPosition(): Int = 2

    /**
     * Tries sources in order: the live PK snapshot, then the coordinator's current session if its
     * rivalSid is positive, then the last known rival info if its sid is positive, with anchorUid
     * set to 0 because that record has none. If no source qualifies, it returns all zeros, logging
     * an extra warning first when the cross-hall type is 1.
     */
    override fun getMatchedInfo(): MatchedInfo {
        val zensaTraApi = DartsApi.getDartsNullable(SeltaLixApi::class.java)
        val snapshot = zensaTraApi?.getSameScreenPkSnapshot()
        val lastKnownRivalInfo = SameScreenPkStageCoordinator.getLastKnownRivalInfo()
        Logger.d(TAG, "getMatchedInfo: snapshot=${snapshot?.let { "rivalHost=${it.rivalHost}, sid=${it.sid}, ssid=${it.ssid}" } ?: "null"}, " +
            "session=${SameScreenPkStageCoordinator.getCurrentSession().let { "rivalHost=${it.rivalHost}, sid=${it.rivalSid}" }}, " +
            "lastKnownRivalInfo=${lastKnownRivalInfo?.let { "sid=${it.sid}, ssid=${it.ssid}" } ?: "null"}")
        if (snapshot != null) {
            return MatchedInfo(
                anchorUid = snapshot.rivalUid,
                sid = snapshot.sid,
                ssid = snapshot.ssid
            )
        }
        val session = SameScreenPkStageCoordinator.getCurrentSession()
        if (session.rivalSid > 0L) {
            Logger.d(TAG, "getMatchedInfo: fallback to StageCoordinator, rivalUid=${session.rivalAnchorUid}, sid=${session.rivalSid}, ssid=${session.rivalSsid}")
            return MatchedInfo(
                anchorUid = session.rivalAnchorUid,
                sid = session.rivalSid,
                ssid = session.rivalSsid
            )
        }
        val rivalInfo = SameScreenPkStageCoordinator.getLastKnownRivalInfo()
        if (rivalInfo != null && rivalInfo.sid > 0L) {
            Logger.d(TAG, "getMatchedInfo: fallback to lastKnownRivalInfo, sid=${rivalInfo.sid}, ssid=${rivalInfo.ssid}")
            return MatchedInfo(anchorUid = 0L, sid = rivalInfo.sid, ssid = rivalInfo.ssid)
        }
        if (zensaTraApi != null && zensaTraApi.acrossHallType() == 1) {
            Logger.w(TAG, "getMatchedInfo: cross-PK active but all sources unavailable, roundId=${zensaTraApi.acrossHallRoundId()}")
        }
        Logger.w(TAG, "getMatchedInfo: no matched info from any source")
        return MatchedInfo(anchorUid = 0L, sid = 0L, ssid = 0L)
    }

    override fun getCurrentSceneId(): Int = if (detectSameScreenPkMode()) 1144 else 1143

    override fun getMyLivePosition(): Int {
        val zensaTraApi = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        val uid = LoginUserHolder.getUid()
        // Returns -1 when ZensaTraCore is unavailable.
        val position = zensaTraApi?.getSeatOrder(uid) ?: -1
        Logger.i(TAG, "getMyLivePosition=$position uid=$uid")
        return position
    }

    /**
     * Counts seats with a positive uid. A missing core or a null or empty map gives 0. For
     * example, seats with uids 5, 0 and 9 count as 2.
     */
    override fun getOnLiveUsers(): Int {
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        val seatMap = core?.getCacheSeatListInfo()
        return if (seatMap.isNullOrEmpty()) 0 else
            seatMap.count { it.value.uid > 0 }
    }

    override fun isSupportNoVideoPublish(): Boolean = true

    override fun getLianMaiType(): Int = if (detectSameScreenPkMode()) 137 else 136

    override fun onCameraAuthCheckResult(availCamera: Boolean) {
        Logger.d(TAG, "onCameraAuthCheckResult=$availCamera")
    }

    /**
     * Any mode other than Video writes AUDIO to the shared context, so isVideoPublish and the
     * context's liveType change together.
     */
    override fun setCurLiveMode(mode: LiveMode) {
        Logger.d(TAG, "setCurLiveMode=$mode, prev=${liveMode}")
        liveMode = mode
        val newLiveType = when(mode){
            LiveMode.Video -> LiveType.VIDEO
            else -> LiveType.AUDIO
        }
        liveContext.liveType = newLiveType
    }

    /**
     * Same-screen PK gives each side half the screen width at 8:9, and otherwise the full width at
     * 16:9, using integer division. For example, a width of 1080 gives 540 x 607 in PK and 1080 x
     * 607 otherwise.
     */
    override fun getVideoSize(pushStreamType: Int): IntArray {
        return if (detectSameScreenPkMode()){
            val size = ScreenUtils.getInstance().width / 2
            intArrayOf(size, size * 9 / 8 )
        } else {
            val size = ScreenUtils.getInstance().width
            intArrayOf(size, size * 9 / 16)
        }
    }
    override fun getVideoLocation(pushStreamType: Int): IntArray? = null
    /**
     * Follows the mode last set by setCurLiveMode, or the one derived from the context at
     * construction.
     */
    override fun isVideoPublish(): Boolean = liveMode == LiveMode.Video

    override fun shouldResetFrontCameraOnRelease(): Boolean = false
    override fun isHitLoveNewLiveConfig(): Boolean = false

}

/**
 * True only for a non-null snapshot that is in same-screen PK with audio forwarding enabled; the
 * snapshot is logged first.
 */
fun shouldForwardAudio(snapshot: SameScreenPkSnapshot?): Boolean {
    LogInjectManager.info("Inject_LantaRenLiveBizImplKt", "shouldForwardAudio", snapshot)
    return snapshot != null && (snapshot.isSameScreenPk && snapshot.isAudioForwardEnabled)
}
