package com.yy.mobile.plugin.fennero.core.entity

/**
 * Stand-in for the host's public-chat mention: the user @-mentioned and where the mention stands in
 * the sent text (start and end, both inclusive).
 */
class YoMentionUser {
    var uid: Long = 0L
    var nick: String = ""
    var start: Int = 0
    var end: Int = 0
}
