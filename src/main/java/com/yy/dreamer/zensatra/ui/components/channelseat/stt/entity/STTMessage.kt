/*
 * Mutable data class for one message record; every field has a default, so an instance can be
 * built empty and filled in later.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity

import androidx.annotation.Keep

@Keep
data class STTMessage(
    var seqId: Long = 0L,
    var sid: Long = 0L,
    var ssid: Long = 0L,
    var uid: Long = 0L,
    var nick: String = "",
    var text: String = "",
    var end: Boolean = false,
    var hit: Boolean = false,
) {
    override fun toString(): String {
        // Matches the generated data-class form except that nick and text are wrapped in single
        // quotes.
        return "STTMessage(seqId=$seqId, sid=$sid, ssid=$ssid, uid=$uid, nick='$nick', text='$text', end=$end, hit=$hit)"
    }
}
