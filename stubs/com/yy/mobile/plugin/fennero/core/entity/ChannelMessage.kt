package com.yy.mobile.plugin.fennero.core.entity

/** Stand-in for the host's public-chat message. */
class ChannelMessage {
    var message: String? = null
    var type: Int = 0
}
