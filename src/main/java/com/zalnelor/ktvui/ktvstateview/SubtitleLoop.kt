package com.zalnelor.ktvui.ktvstateview

/**
 * How many items the looping hot-song list lays out for a list of songs: the songs twice over,
 * so that the second copy fills the rows while the first scrolls out.
 */
object SubtitleLoop {
    fun itemCount(songCount: Int): Int = songCount * 2
}
