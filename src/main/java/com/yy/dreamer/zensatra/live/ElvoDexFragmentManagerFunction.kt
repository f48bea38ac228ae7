/*
 * Wraps a provider as a zero-argument function, so callers can fetch the ElvoDex container
 * FragmentManager (possibly null) each time they invoke it.
 */
package com.yy.dreamer.zensatra.live

import androidx.fragment.app.FragmentManager

/**
 * getLiveStarter 中 roomLiveBridge 使用的绑定引用
 * `::provideElvoDexContainerFragmentManager`。
 */
internal class ElvoDexFragmentManagerFunction(
    private val receiver: LantaRenLiveStarterProvider
) : () -> FragmentManager? {

    override fun invoke(): FragmentManager? {
        return invokeBody()
    }

    private fun invokeBody(): FragmentManager? {
        return receiver.provideElvoDexContainerFragmentManager()
    }
}
