/*
 * Suspends on a ZensaTraApi2 obtainSeatInfo call keyed only by the channel's subSid and returns
 * the SkillSeatInfoEntity directly; nothing here catches failures, so they reach the caller.
 */
package com.yy.dreamer.zensatra.core

import zensatra.api.ZensaTraApi2
import com.yy.core.channel.ChannelInfo
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity
import com.yy.mobile.util.log.Logger

private const val TAG = "ZensaTraCoreImpl"

internal suspend fun ZensaTraCoreImpl.requestSeatInfo(
    channel: ChannelInfo
): SkillSeatInfoEntity {
    Logger.info(TAG, "requestSeatInfo ${channel.subSid}")
    return SmartFlyper.instance.get().create(ZensaTraApi2::class.java)
        .obtainSeatInfo(
            ssid = channel.subSid
        )
}
