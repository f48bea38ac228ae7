/*
 * A function object that forwards a confirmed swipe exit to the provider.
 */
package com.yy.dreamer.zensatra.live

/**
 * 托管拦截器：确认后交由 provider 处理
 */
internal object HostingInterceptor : () -> Unit {
    override fun invoke() {
        LantaRenLiveStarterProvider.onSwipeExitConfirmed()
    }
}
