package com.yy.dreamer.seltadex.biz.bean

/**
 * Stand-in for the host's seat-emoji play info (the emoji plug-in): who plays which emoji, as an
 * SVGA (emojiDynamic) or a webp/gif url, how many times.
 */
data class SeltaDexPlayInfoBean(
    var uid: Long = 0L,
    var tabId: Int = 0,
    var emojiDynamic: String? = null,
    var emojiDynamicUrl: String? = null,
    var replayTimes: Int = 1
)
