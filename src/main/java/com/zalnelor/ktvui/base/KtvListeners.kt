package com.zalnelor.ktvui.base

import com.zalnelor.ktvprotocol.bean.OrderedSongInfo

/** Told of each KTV state change (see Ktv.ktvState). */
interface KtvStateListener {
    fun onKtvStateChange(state: KtvState)
}

/** Told of each song state change (see Ktv.songState). */
interface SongStateListener {
    fun onSongStateChange(state: SongState)
}

/** Told when the ordered song list is replaced. */
interface OrderedSongListener {
    fun onOrderedSongInfoListChange(list: List<OrderedSongInfo>)
}

/** Told of the score of each newly scored lyric line. */
interface NewLineScoreListener {
    fun onNewLineScore(score: Int)
}
