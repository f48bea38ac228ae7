package com.yy.dreamer.zensatra.live

/**
 * 直播控制器接口。定义直播的停止和恢复行为。
 */
interface LiveController {
    /**
     * 停止直播（异步）。
     */
    suspend fun stopLive(tag: String)

    /**
     * 恢复直播。
     */
    fun resumeLive()
}
