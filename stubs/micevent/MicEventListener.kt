/*
 * Only declares the callbacks: an implementer must provide all six, with onMicState overloaded for
 * an event object and for a plain state.
 */
package micevent

import roomevent.RoomDetailInfoEvent
import tv.athena.live.streamanagerchor.bean.AudioMicCaptureDataInfo

/** Stand-in for the host's mic-event listener contract. */
interface MicEventListener {
    fun onMicState(event: RoomDetailInfoEvent?)
    fun onAudioCaptureStatus(status: Int)
    fun onAudioCaptureVolume(sourceType: Int, volume: Int, sta: Int)
    fun onAudioMicCaptureDataInfo(dataInfo: AudioMicCaptureDataInfo?)
    fun onMicState(state: Int)
    fun onMusicDetectResult(isMusic: Boolean)
}
