package com.yy.dreamer.plugin.liveanchorapi

/*
 * Stand-in for the host's live-anchor plug-in (another plug-in of the host app, which can't be had):
 * the value and result types of its API.
 */

/** What a compere's live sends: voice only, or voice and camera. Persisted by ordinal. */
enum class LiveType { AUDIO, VIDEO }

/** The end of a start or a stop. A stop that went through answers Started with the type stopped. */
sealed class StartResult {
    data class Started(val liveType: LiveType) : StartResult()
    data class Failed(val reason: String) : StartResult()
    object Cancelled : StartResult()
}

/** The end of a (re)publish on the media engine. */
sealed class PublishResult {
    object PublishSuccess : PublishResult()
    data class Error(val code: Int, val msg: String?) : PublishResult()
    object PublishTimeout : PublishResult()
}

/** The end of an audio/video switch while live. */
sealed class SwitchResult {
    data class Success(val liveType: LiveType) : SwitchResult()
    data class Failure(val message: String) : SwitchResult()
    object Cancelled : SwitchResult()
}

/** The server's answer to "may this compere go live with video". */
sealed class CheckResult {
    object AudioAndVideo : CheckResult()
    object AudioOnly : CheckResult()
    data class None(val message: String) : CheckResult()
}

/** What the compere may publish, as the beauty panel is told. */
sealed class CapabilityState {
    object Video : CapabilityState()
    object VideoAndAudio : CapabilityState()
    object Audio : CapabilityState()
}

/** The compere's choice on the preview (beauty) panel. */
sealed class BeautyPanelChoice {
    object StartVideoLive : BeautyPanelChoice()
    object StartGarneDex : BeautyPanelChoice()
    object Cancel : BeautyPanelChoice()
}

sealed class MicResult {
    object Success : MicResult()
    data class Failure(val message: String) : MicResult()
}

sealed class LiveConditionResult {
    object Ready : LiveConditionResult()
    data class NotReady(val reason: String) : LiveConditionResult()
}

/** A seat request's answer. */
class RoomInfoHolder @JvmOverloads constructor(private val ok: Boolean, val message: String = "") {
    fun isSuccess(): Boolean = ok
}

class SeatOpResult @JvmOverloads constructor(private val ok: Boolean, val message: String = "") {
    fun isSuccess(): Boolean = ok
}
