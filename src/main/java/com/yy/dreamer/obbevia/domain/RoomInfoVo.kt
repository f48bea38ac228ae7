package com.yy.dreamer.obbevia.domain

import androidx.annotation.Keep

/**
 * 根据yyUid 得到房间信息的vo
 *
 * @param titleStatus 标题状态：0-待审核，1-审核通，2-审核失败
 * @param topicStatus 话题状态：0-待审核，1-审核通，2-审核失败
 * @param gameType 游戏类型：1-官方， 2-第三方
 * @param gameSubType 第三方游戏二级类型：1-音游；2-桌游
 * @param customOptions 自定义第三方游戏选项信息
 * @param gameCardItems 游戏列表中的游戏卡片字段对象
 */

@Keep
data class RoomInfoVo(
    val roomNo: Long?,
    val uid: Long?,
    val sid: Long?,
    val ssid: Long?,
    val title: String?,
    val titleStatus: Int?,
    val topic: String?,
    val topicStatus: Int?,
    val gameType: Int?,
    val gameSubType: Int?,
    val customOptions: MutableList<CustomOptionVo>?,
    val gameCardItems: MutableList<GameCardItem>?
)
