package com.yy.zalvanix.dreamerfake

import com.yy.zalvanix.fake.observable.FakeDisposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the union SDK's room API (an unserved library): per channel, the seat list that the
 * union's host app hands over (push), told to each subscriber until its handle is disposed; a new
 * subscriber is first told the last list.
 */
object DreamerFakeApi {
    private val channels = ConcurrentHashMap<String, FakeChannel>()

    @JvmStatic
    fun channel(sid: Long, ssid: Long): FakeChannel = channels.getOrPut("${sid}_$ssid") { FakeChannel() }

    /** The union's host app hands over the channel's seat list. */
    @JvmStatic
    fun push(sid: Long, ssid: Long, resp: DreamerRoomSeatListResp) = channel(sid, ssid).seats.push(resp)

    class FakeChannel {
        internal val seats = FakeObservable<DreamerRoomSeatListResp>()

        fun seatList(): FakeObservable<DreamerRoomSeatListResp> = seats
    }
}

/** Stand-in for the union SDK's observable: the last value and the live observers. */
class FakeObservable<T> {
    @Volatile
    private var last: T? = null
    private val observers = CopyOnWriteArrayList<(T?) -> Unit>()

    fun subscribe(disposable: FakeDisposable, observer: (T?) -> Unit) {
        observers.add(observer)
        disposable.add { observers.remove(observer) }
        last?.let { if (observer in observers) observer(it) }
    }

    internal fun push(value: T) {
        last = value
        observers.forEach { it(value) }
    }
}
