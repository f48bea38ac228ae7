package app.meltavo.holder

import com.yy.common.meltavo.bean.AudioEffectFloatWidgetState

/** Stand-in for the host's event: the audio-effect float widget was opened or closed. */
class AudioEffectFloatWidgetStatusChangeEventArgs(val state: AudioEffectFloatWidgetState)
