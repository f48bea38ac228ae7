package com.yy.dreamer.baseroom.common.channelseat.layout

import android.os.Bundle
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import io.reactivex.android.schedulers.AndroidSchedulers
import mediaevent.MediaAudioVolumeEvent

/**
 * The base of the rooms' seat components: a room component that hears the media engine's
 * speaking volumes while it exists and releases its seats when its view goes (onRelease).
 */
abstract class ElvoDexSeatBase : BaseRoomComponent() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addDisposable(EventCenter.getInstance().observe(MediaAudioVolumeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (view != null) onMediaUpdateAudioVolumeList(it) })
    }

    override fun onDestroyView() {
        onRelease()
        super.onDestroyView()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** Who is heard now, with their volumes. */
    open fun onMediaUpdateAudioVolumeList(event: MediaAudioVolumeEvent) {
    }

    /** The seats' views are going: let go of what they hold. */
    open fun onRelease() {
    }

    /** Whether the component's activity still lives. */
    fun checkActivityValid(): Boolean {
        val activity = activity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }
}
