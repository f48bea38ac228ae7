/*
 * start calls onEventBind and then subscribes to CompereSeatQuery's seat list change stream. Each
 * change is converted, JSON-encoded and Base64-encoded into a ResultData, then handed to two
 * receivers. stop unbinds first and then disposes the subscription. The bind and unbind overrides
 * only log.
 */
package app.jsbridge

import CompereSeatApi.CompereSeatQuery
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventCompat
import com.yy.common.javascript.ApiNotifierHolder
import com.yy.common.javascript.ResultData
import com.yy.dreamer.zensatra.core.ZensaTraService
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Rebroadcasts every seat list change as EVENT_SEATLIST_UPDATE to the web notifier and to
 * ZensaTraService.
 */
class SeatChangedEventHandler : EventCompat {
    /**
     * The subscription made by start. It is null before start, so stop then only unbinds.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * onEventBind runs before the lookup, so if CompereSeatQuery is missing and the cast throws,
     * the handler is already bound without a subscription.
     */
    fun start() {
        LogInjectManager.info("Inject_ZensaTraSeatChanged", arrayOf("init"))
        onEventBind()
        disposables = CompositeDisposable().also {
            it.add((DartsApi.getDartsNullable(CompereSeatQuery::class.java) as CompereSeatQuery)
                    .watchSeatListInfoChange()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ seatMap ->
                        LogInjectManager.info("Inject_ZensaTraSeatChanged", arrayOf("init\$lambda-0", seatMap))
                        // A fresh payload is built for each change, and an empty converted map
                        // leaves data as "{}".
                        val resultData = ResultData().apply {
                            code = 0
                            msg = ""
                            data = "{}"
                        }
                        val map = SeatMapConverter.convert(seatMap)
                        if (map.isNotEmpty()) {
                            val params = JsonParser.toJson(map)
                            LogUtil.info(
                                    "ZensaTraSeatChanged",
                                    "result params $params"
                            )
                            // The encoding is the same as in
                            // ListenerLantaRenSeatUserListChangeMethod: JSON, then UTF-8 bytes,
                            // then Base64.
                            resultData.data = Base64Utils.encode(params.toByteArray(), 2)
                        }
                        // Both receivers are looked up again on every change. A missing notifier
                        // or ZensaTraService skips only that receiver, and both get the same
                        // ResultData object.
                        ApiNotifierHolder.getNotifier()?.notifyEvent("EVENT_SEATLIST_UPDATE", resultData)
                        (DartsApi.getDartsNullable(ZensaTraService::class.java) as ZensaTraService?)?.notifyKtvSeatChangeEvent("EVENT_SEATLIST_UPDATE", resultData)
                    }, { error ->
                        LogInjectManager.info("Inject_ZensaTraSeatChanged", arrayOf("init\$lambda-1", error))
                        // An error is only logged and ends the stream, so no more updates are sent
                        // until start runs again.
                        LogUtil.error(
                                "ZensaTraSeatChanged",
                                "",
                                error
                        )
                    })
            )
        }
    }

    fun stop() {
        LogInjectManager.info("Inject_ZensaTraSeatChanged", arrayOf("release"))
        onEventUnBind()
        // start creates a new CompositeDisposable, so the handler can be started again after stop.
        disposables?.dispose()
    }

    override fun onEventBind() {
        LogInjectManager.info("Inject_ZensaTraSeatChanged", arrayOf("onEventBind"))
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_ZensaTraSeatChanged", arrayOf("onEventUnBind"))
    }

    companion object SeatChangedEventHandlerCompanion
}
