/*
 * Tells the video layout which host uids go in which video slot for the same-screen PK display
 * type. On creation it takes the current session from SameScreenPkStageCoordinator and sends
 * positions unless the stage is preloaded. It then subscribes to session changes, and each change
 * repeats the same preload check and dispatch. onRelease unsubscribes before the base release.
 */
package com.yy.dreamer.zensatra.video.datareceiver

import videouid.UidItem
import android.os.Bundle
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkLogFormatter
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.video.datareceiver.UidCallback
import com.yy.mobile.plugin.fennero.video.datareceiver.VideoDataReceiver
import com.yy.mobile.util.log.Logger

class SameScreenPkVideoDataReceiver : VideoDataReceiver() {
    companion object {}

    /**
     * Kept as one stored lambda so that removeListener in onRelease receives the same instance
     * that addListener registered.
     */
    private val sessionListener: (SameScreenPkSession) -> Unit = { session ->
        Logger.debug(
            "SameScreenPkVideoDataReceiver",
            "sessionListener: ${SameScreenPkLogFormatter.summarize(session)}"
        )
        onSessionUpdate(session)
    }

    override fun isHit(type: RoomDisplayType, bundle: Bundle?): Boolean {
        return type == RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO
    }

    override fun onCreate(type: RoomDisplayType, bundle: Bundle?, l: UidCallback?) {
        super.onCreate(type, bundle, l)
        val session = SameScreenPkStageCoordinator.getCurrentSession()
        val isPreloaded = SameScreenPkStageCoordinator.isPreloaded()
        Logger.debug(
            "SameScreenPkVideoDataReceiver",
            "onCreate type=$type, isPreloaded=$isPreloaded, ${SameScreenPkLogFormatter.summarize(session)}"
        )
        // While the coordinator reports a preloaded stage, no positions are sent from here.
        if (!isPreloaded) {
            dispatchPositionInfo(session)
        }
        // The listener is added after the first dispatch, so the initial positions come from this
        // call and later ones come from onSessionUpdate.
        SameScreenPkStageCoordinator.addListener(sessionListener)
    }

    override fun onRelease() {
        Logger.debug("SameScreenPkVideoDataReceiver", "onRelease")
        SameScreenPkStageCoordinator.removeListener(sessionListener)
        super.onRelease()
    }

    private fun onSessionUpdate(session: SameScreenPkSession) {
        val isPreloaded = SameScreenPkStageCoordinator.isPreloaded()
        Logger.debug(
            "SameScreenPkVideoDataReceiver",
            "onSessionUpdate: isPreloaded=$isPreloaded, ${SameScreenPkLogFormatter.summarize(session)}"
        )
        if (!isPreloaded) {
            dispatchPositionInfo(session)
        }
    }

    private fun dispatchPositionInfo(session: SameScreenPkSession) {
        // A missing host gives uid 0.
        val selfHostUid = session.selfHost?.uid ?: 0L
        val rivalHostUid = session.rivalHost?.uid ?: 0L
        val myUid = LoginUserHolder.currentUid()
        Logger.debug(
            "SameScreenPkVideoDataReceiver",
            "dispatchPositionInfo selfHostUid=$selfHostUid, rivalHostUid=$rivalHostUid, myUid=$myUid"
        )
        val uidItems = arrayListOf<UidItem>()
        // The viewer's own hosting slot is left out, and the rival always takes slot 1. Example:
        // with self host 100 and rival 200, viewer 100 sends only (200, 1), while viewer 300 sends
        // (100, 0) and (200, 1).
        if (selfHostUid != myUid) {
            uidItems.add(UidItem(selfHostUid, 0))
        }
        uidItems.add(UidItem(rivalHostUid, 1))
        uidCallback?.onConvertCallback(uidItems.toTypedArray())
    }
}
