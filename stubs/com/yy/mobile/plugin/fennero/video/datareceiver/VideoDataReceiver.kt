package com.yy.mobile.plugin.fennero.video.datareceiver

import android.os.Bundle
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import videouid.UidItem

/** Stand-in for the host watch-live module's slot callback: the streams to show, by slot. */
fun interface UidCallback {
    fun onConvertCallback(items: Array<UidItem>)
}

/**
 * Stand-in for the host watch-live module's video data receiver: the module creates the receiver
 * that hits the room's display type with a callback, and releases it when the room goes.
 */
abstract class VideoDataReceiver {
    var uidCallback: UidCallback? = null
        private set

    abstract fun isHit(type: RoomDisplayType, bundle: Bundle?): Boolean

    open fun onCreate(type: RoomDisplayType, bundle: Bundle?, callback: UidCallback?) {
        uidCallback = callback
    }

    open fun onRelease() {
        uidCallback = null
    }
}
