package com.yy.mobile.sdkwrapper.servicespi

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's service-channel hub: the state of the svc connection (2: connected,
 * which the app's link starts in) and its listeners, told each change the host's link reports.
 */
class ServiceHub private constructor() {
    private val listeners = CopyOnWriteArrayList<ServiceStateListener>()

    @Volatile
    var svcState: Int = CONNECTED
        private set

    fun addOnDataReceiveListener(listener: ServiceStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeOnDataReceiveListener(listener: ServiceStateListener) {
        listeners.remove(listener)
    }

    /** The host's link reports a new connection state. */
    fun onChannelState(state: Int) {
        svcState = state
        listeners.forEach { it.onChannelState(state) }
    }

    companion object {
        const val CONNECTED = 2
        private val INSTANCE = ServiceHub()

        @JvmStatic
        fun getInstance(): ServiceHub = INSTANCE
    }
}
