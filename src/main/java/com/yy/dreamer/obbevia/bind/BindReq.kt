/*
 * Holds the channel sid and ssid sent in a bind request.
 */
package com.yy.dreamer.obbevia.bind

import androidx.annotation.Keep

@Keep
data class BindReq(
        val bindSid: Long,
        var bindSsid: Long
)
