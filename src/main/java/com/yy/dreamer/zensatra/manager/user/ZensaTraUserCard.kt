package com.yy.dreamer.zensatra.manager.user

import com.yy.dreamer.usercard.ChannelUserCardContain
import com.yy.dreamer.usercard.biz.ElvoDexChannelUserCard

class ZensaTraUserCard : ElvoDexChannelUserCard() {
    /**
     * Passes this card as castToClass, so the container receives it as its ElvoDexProvider.
     */
    override fun createUserCardContain(): ChannelUserCardContain = SkillUserCardContainer(userId, isOwnerCard, castToClass = this)
}
