/*
 * Declared in index order, so each entry's ordinal equals its index.
 */
package com.yy.dreamer.heartmatch.anchorpanel

/**
 * 心动匹配的四个环节，index 为阶段区 Tab 的位置。
 */
enum class HeartMatchPhase(val title: String, val index: Int) {
    SEAT_MATCH("入座匹配", 0),
    FATE_CHALLENGE("缘分挑战", 1),
    ANNOUNCE_RESULT("公布结果", 2),
    LOVE_WITNESS("爱的见证", 3),
}
