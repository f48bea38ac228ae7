package com.yy.dreamer.zensatra.samescreenpk.audio

/** A host's same-screen PK audio switch, by the code the PK server knows it under. */
enum class AudioSwitchType(val code: Int) {
    /** My host hears the rival host. */
    LISTEN_RIVAL(1),

    /** The rival host hears my host. */
    SEND_TO_RIVAL(2)
}

/** Which host's audio icon: this room's or the rival's. */
enum class AudioHostSide {
    SELF,
    RIVAL
}
