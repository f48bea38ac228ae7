package networkevent

import com.yy.core.network.NetWork

/** Stand-in for the host's network-change event. */
class NetworkChangeEvent(private val state: NetWork) {
    fun networkState(): NetWork = state
}
