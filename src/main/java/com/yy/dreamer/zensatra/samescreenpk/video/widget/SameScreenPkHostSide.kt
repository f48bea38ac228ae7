package com.yy.dreamer.zensatra.samescreenpk.video.widget

/** Which host seat of the same-screen PK a seat is: this room's host, or the rival room's. */
enum class SameScreenPkHostSide {
    SELF,
    RIVAL
}
