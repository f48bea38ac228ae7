package com.zalnelor.ktvui.model

import androidx.annotation.Keep
import com.zalnelor.ktvui.base.KtvState

/** The singer's play state, sent to the listeners as JSON with the KTV extra data. */
@Keep
class AudioSyncInfo {
    var currentScore: String = "0.0"
    var currentPitch: Int = 0
    var currentMs: Long = 0L
    var totalMs: Long = 0L
    var currentSongId: Int = 0
    var currentOrderId: Long = 0L
    var songName: String? = ""
    var songCover: String? = ""
    var ktvState: KtvState = KtvState.NONE
    var singerUid: Long = -1L
    var singerNick: String = ""
    var singerAvatar: String = ""
    var preLineNum: Int = 0
    var preLineScore: Int = 0
    var micvolume: Int = -1
}
