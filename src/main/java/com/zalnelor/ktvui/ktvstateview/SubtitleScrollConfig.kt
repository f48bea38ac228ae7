package com.zalnelor.ktvui.ktvstateview

/** How far the hot-song list moves left on each scroll frame. */
object SubtitleScrollConfig {
    /** Pixels per frame (one frame every 12 ms). */
    const val scrollStep: Int = 2
}
