package com.yy.dreamer.zensatra.samescreenpk.core

/** The stage of a same-screen PK round as the room shows it (the server's stage 0, 1, 2). */
enum class SameScreenPkStage {
    IDLE,
    PREPARE,
    PLAYING,
    RESULT_HOLD
}
