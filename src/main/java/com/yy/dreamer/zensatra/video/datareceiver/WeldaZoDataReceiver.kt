/*
 * Tells the video layout that the compere's uid goes in video slot 0 for the skill video, cross PK
 * and team fight display types. onCreate sends the compere uid once if it is known. It then
 * subscribes to ZensaTraCore seat-list changes and resends the uid on each change. onRelease
 * disposes that subscription.
 */
package com.yy.dreamer.zensatra.video.datareceiver

import skillcore.ZensaTraCore
import videouid.UidItem
import android.os.Bundle
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.video.datareceiver.UidCallback
import com.yy.mobile.plugin.fennero.video.datareceiver.VideoDataReceiver
import com.yy.mobile.util.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WeldaZoDataReceiver : VideoDataReceiver() {
    companion object {}

    private var seatListDisposable: Disposable? = null

    override fun isHit(type: RoomDisplayType, bundle: Bundle?): Boolean {
        return when (type) {
            RoomDisplayType.PC_SKILL_VIDEO,
            RoomDisplayType.PC_SKILL_CROSS_PK_VIDEO,
            RoomDisplayType.PC_SKILL_TEAM_FIGHT_VIDEO -> true
            else -> false
        }
    }

    override fun onCreate(type: RoomDisplayType, bundle: Bundle?, l: UidCallback?) {
        super.onCreate(type, bundle, l)
        Logger.debug("WeldaZoDataReceiver", "onCreate type: $type, bundle: $bundle")
        val compereUid = DartsApi.getDartsNullable(
            ZensaTraCore::class.java
        )?.getCompereUid() ?: 0L
        Logger.debug("WeldaZoDataReceiver", "onHandle compereUid: $compereUid")
        // A compere uid of 0, whether from a missing core or from no compere, sends nothing at
        // creation.
        if (compereUid > 0L) {
            val uidItems = arrayListOf<UidItem>()
            uidItems.add(UidItem(compereUid, 0))
            l?.onConvertCallback(uidItems.toTypedArray())
        }
        //监听麦位列表变化
        DartsApi.getDartsNullable(
            ZensaTraCore::class.java
        )?.watchSeatListInfoChange()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { _ ->
                Logger.info("WeldaZoDataReceiver", "watchSeatListChange")
                // The emitted value is ignored, and the compere uid is read again from
                // ZensaTraCore.
                onInfoUpdate()
            }
            ?.let { seatListDisposable = it }
    }

    private fun onInfoUpdate() {
        val compereUid = DartsApi.getDartsNullable(
            ZensaTraCore::class.java
        )?.getCompereUid() ?: 0L
        Logger.debug("WeldaZoDataReceiver", "onInfoUpdate compereUid: $compereUid")
        val uidItems = arrayListOf<UidItem>()
        // Unlike onCreate, this has no positive check, so a uid of 0 is sent too.
        uidItems.add(UidItem(compereUid, 0))
        // Nothing is sent while uidCallback is null.
        uidCallback?.onConvertCallback(uidItems.toTypedArray())
    }

    override fun onRelease() {
        Logger.debug("WeldaZoDataReceiver", "onRelease")
        super.onRelease()
        // The seat-list subscription stays active until this point. If ZensaTraCore was missing
        // at creation, nothing was subscribed and this does nothing.
        seatListDisposable?.dispose()
    }
}
