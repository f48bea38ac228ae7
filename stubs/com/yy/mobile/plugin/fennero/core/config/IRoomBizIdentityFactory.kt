package com.yy.mobile.plugin.fennero.core.config

/**
 * Stand-in for the host's room business identity (registered with the service look-up): the
 * channel the user entered the room by (setting `room.usedChannel`, 0 by default).
 */
class IRoomBizIdentityFactory {
    class ChannelConfig(val usedChannel: Int)

    class BizIdentity {
        fun getChannelConfig() = ChannelConfig(Integer.getInteger("room.usedChannel", 0))
    }

    fun getBizIdentity() = BizIdentity()
}
