/*
 * A back-press interceptor for video streaming that only writes a log line when invoked and
 * changes no state.
 */
package com.yy.dreamer.zensatra.live

import com.yy.mobile.util.log.Logger

/**
 * 视频开播拦返拦截器：用户确认最小化时仅记录日志。
 */
internal object VideoStreamingBackPressedInterceptor : () -> Unit {
    override fun invoke() {
        Logger.info("LantaRenLiveStarterProvider", "Video streaming back-pressed interceptor: user confirmed minimize")
    }
}
