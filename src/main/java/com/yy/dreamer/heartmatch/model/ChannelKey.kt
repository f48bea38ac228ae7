package com.yy.dreamer.heartmatch.model

/**
 * 心动匹配所在的频道（房间）：sid、ssid。
 */
data class ChannelKey(val sid: Long, val ssid: Long)

/** 刷新请求所针对的房间。 */
typealias HeartMatchRoomRequest = ChannelKey

/** 开启玩法所针对的房间。 */
typealias HeartMatchRoom = ChannelKey
