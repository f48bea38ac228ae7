/*
 * Copies the host fields that seat rendering uses from a PK HostInfo into a newly created
 * SeatUser.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import pkapi.HostInfo
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser

/**
 * 将 HostInfo（PK 响应主播信息）转换为 SeatUser（座位渲染通用对象）
 */
fun HostInfo.toSeatUser(): SeatUser {
    LogInjectManager.info(
        "Inject_SameScreenPkSeatUserExtKt",
        arrayOf("toSeatUser", this)
    )
    return SeatUser().also {
        it.uid = uid
        it.nick = nick
        it.nickExt = nickExt
        it.avatar = avatar
        // preloadAvatar is filled from the same avatar value, so both fields point at one image.
        it.preloadAvatar = avatar
        it.channelCharm = channelCharm
        it.interactionValue = interactionValue
        it.avatarBorder = avatarBorder
    }
}
