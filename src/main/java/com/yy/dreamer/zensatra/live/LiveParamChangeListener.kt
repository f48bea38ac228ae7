/*
 * A listener adapter that forwards every live parameter change to the provider's
 * handleLiveParamChanged.
 */
package com.yy.dreamer.zensatra.live

/**
 * 直播参数变化监听：转交 handleLiveParamChanged 处理
 */
class LiveParamChangeListener : LiveParamObserver.LiveParamListener {
    override fun onLiveParamChanged() {
        LantaRenLiveStarterProvider.handleLiveParamChanged()
    }
}
