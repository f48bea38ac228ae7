package com.yy.mobile.sdkwrapper.servicespi

/** Stand-in for the host's service-channel listener: the svc address, data and connection state. */
interface ServiceStateListener {
    fun onServiceApIp(ip: String)

    fun onDateReceive(type: Int, data: ByteArray, extra: ByteArray)

    fun onChannelState(state: Int)
}
