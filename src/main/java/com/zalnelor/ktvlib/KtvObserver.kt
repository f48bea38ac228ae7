/*
 * Base class whose callbacks are empty by default, so a subclass overrides only the events it
 * needs; KtvLib keeps registered instances in its observers list and forwards KTV extra data to
 * them.
 */
package com.zalnelor.ktvlib

abstract class KtvObserver {
    open fun onPlayerPrepared() = Unit
    open fun onPositionChanged(position: Long, duration: Long) = Unit
    open fun onKtvExtraData(extraData: String?, musicOffset: Int) = Unit
    open fun onPlayerCompleted() = Unit
    open fun onUidListChanged(uidList: HashMap<*, *>) = Unit
    open fun onMicStateChanged(isOpen: Boolean) = Unit
    open fun onUidListUpdated(uidList: List<*>) = Unit
    open fun onVolumeChanged(volume: Int) = Unit
    open fun onSongSwitched() = Unit
    open fun onPlayError() = Unit
    open fun onProgressChanged(seekProgress: Int) = Unit
}
