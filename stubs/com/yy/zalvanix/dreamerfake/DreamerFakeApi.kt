package com.yy.zalvanix.dreamerfake

import com.yy.zalvanix.fake.observable.FakeDisposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the union SDK's room API (an unserved library): per channel, the seat list that the
 * union's host app hands over (push), told to each subscriber until its handle is disposed; a new
 * subscriber is first told the last list; and per feature, whether the union's fake UI shows
 * (setFakeUiShow), as live data that starts at the feature's default.
 */
object DreamerFakeApi {
    private val channels = ConcurrentHashMap<String, FakeChannel>()
    private val fakeUi = ConcurrentHashMap<String, androidx.lifecycle.MutableLiveData<Boolean>>()

    @JvmStatic
    fun getFakeUiState(feature: String, default: Boolean): FakeUiState =
        FakeUiState(fakeUi.getOrPut(feature) { androidx.lifecycle.MutableLiveData(default) })

    /** The union's host app shows or hides its fake UI for the feature. */
    @JvmStatic
    fun setFakeUiShow(feature: String, show: Boolean) {
        val state = fakeUi.getOrPut(feature) { androidx.lifecycle.MutableLiveData(show) }
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) state.value = show else state.postValue(show)
    }

    class FakeUiState(private val data: androidx.lifecycle.LiveData<Boolean>) {
        fun asLiveData(): androidx.lifecycle.LiveData<Boolean> = data
    }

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
