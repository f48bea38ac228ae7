package com.yy.common.meltavo.bean

/** Stand-in for the host's audio-effect float widget state: open or closed. */
enum class AudioEffectFloatWidgetState(val status: Int) {
    CLOSE(0),
    OPEN(1)
}
