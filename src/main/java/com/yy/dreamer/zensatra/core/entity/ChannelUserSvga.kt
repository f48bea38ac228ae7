/*
 * Holds a channel's sid, ssid and UserSvga list, settable only within the class.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
class ChannelUserSvga {

    var sid: Long? = null
        private set

    var ssid: Long? = null
        private set

    var userSvgaList:List<UserSvga>?=null
        private set
}
