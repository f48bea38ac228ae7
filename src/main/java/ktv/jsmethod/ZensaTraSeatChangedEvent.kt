/*
 * Rebroadcasts every seat-list change from ZensaTraCore as an "EVENT_SEATLIST_UPDATE" event. start
 * binds the event hooks and subscribes to watchSeatListInfoChange on the main thread. For each
 * emitted list it builds a ResultData with code 0 and sends it to the JS bridge's event notifier
 * and to ZensaTraUnionDiffApi. stop unbinds and disposes the subscription, and both hooks are
 * empty here.
 */
package ktv.jsmethod

import skillcore.ZensaTraCore
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventCompat
import com.yy.common.javascript.JsBridgeHolder
import com.yy.common.javascript.ResultData
import com.yy.dreamer.zensatra.core.ZensaTraUnionDiffApi
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import zensatra.seat.generateList

class ZensaTraSeatChangedEvent : EventCompat {
    companion object {
    }

    private var disposable: CompositeDisposable? = null

    fun start() {
        onEventBind()
        disposable = CompositeDisposable()
        val zensaTra = DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore
        disposable!!.add(zensaTra.watchSeatListInfoChange().observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val result = ResultData().apply {
                        code = 0
                        msg = ""
                        data = "{}"
                    }
                    // This uses the same encoding as the JS methods: an empty list keeps data at
                    // "{}", and a non-empty one becomes the Base64 of its JSON text.
                    var list = generateList(it)
                    if (list.isNotEmpty()) {
                        val listStr = JsonParser.toJson(list)
                        MLog.info("ZensaTraSeatChanged", "result params $listStr")
                        result.data = Base64Utils.encodeToString(listStr.toByteArray(), 2)
                    }

                    // Sent to the JS bridge and to ZensaTraUnionDiffApi. Either receiver is
                    // skipped if it is null.
                    JsBridgeHolder.instance
                            .getEventNotifier()?.notifyEvent("EVENT_SEATLIST_UPDATE", result)
                    DartsApi.getDartsNullable(ZensaTraUnionDiffApi::class.java)?.notifyKtvSeatChangeEvent("EVENT_SEATLIST_UPDATE", result)
                }, { error ->
                    MLog.error("ZensaTraSeatChanged", "", error)
                }))
    }

    fun stop() {
        // Disposing stops further pushes, and a stop before start finds disposable null and only
        // runs the unbind hook.
        onEventUnBind()
        disposable?.dispose()
    }

    override fun onEventBind() {
    }

    override fun onEventUnBind() {
    }
}
