package com.solvario.gift.buss.bean

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi

/**
 * Stand-in for the gift library's send data of a room gift (not served): who sent it to whom, in
 * which channel, and whether it is a skill card (with the card's original prop id); and the
 * one-tap team gift's fields (issue 12): its random mode, scene, request id, receiver, the
 * sender's seat and the team.
 */
class CCSendGiftExpand(
    val sendUid: Long,
    val receivers: List<Receiver>,
    val topSid: Long,
    val subSid: Long,
    val isSkillCard: Boolean = false,
    val origPropId: Long? = null
) {
    class Receiver(val targetUid: Long, val pos: Int = -1) {
        constructor(pos: Int, receiverUid: Long) : this(receiverUid, pos)
    }

    var randomMode: Int = 0
    var sendPropScene: String? = null
    var randomGiftRequestId: String = ""
    var receiverUid: Long = 0L
    var usedPostion: Int = -1
    var quickTeam: Int = 0

    /** Whether the gift was sent in the channel the user is in. */
    val isInCurrentChannel: Boolean
        get() = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.let {
            it.currentTopSid == topSid && it.currentSubSid == subSid
        } ?: false
}
