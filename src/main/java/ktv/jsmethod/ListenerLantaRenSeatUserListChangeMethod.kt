/*
 * Lets JavaScript subscribe to seat-list changes. invoke replies at once with the current cached
 * list and stores the caller's callback. start subscribes to ZensaTraCore's
 * watchSeatListInfoChange on the main thread and pushes each new list, encoded the same way, to
 * every stored callback. Callbacks stored before start still get later pushes once start runs.
 * After stop they are gone, so JavaScript must call invoke again to be notified.
 */
package ktv.jsmethod

import skillcore.ZensaTraCore
import jsapi.JsApiMethod
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import zensatra.seat.generateList

class ListenerLantaRenSeatUserListChangeMethod : JsApiMethod {

    /**
     * Grows by one entry for each invoke with a non-null callback, so the same callback registered
     * twice is called twice per change.
     */
    private val callbacks = ArrayList<IApiModule.ApiCallback>()
    private var disposable: CompositeDisposable? = null

    companion object {
    }

    /**
     * Each start() makes a new CompositeDisposable. stop() disposes it and drops the registered
     * callbacks.
     */
    fun start() {
        disposable = CompositeDisposable()
        // Like invoke, this needs ZensaTraCore registered, because a null lookup fails the cast
        // and throws before any subscription is made.
        val zensaTra = DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore
        disposable!!.add(zensaTra.watchSeatListInfoChange().observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val result = ResultData().apply {
                        code = 0
                        msg = ""
                        data = "{}"
                    }
                    // An empty list leaves data as "{}", and otherwise data is the Base64 of the
                    // list's JSON text, so the page must decode it before parsing.
                    var list = generateList(it)
                    if (list.isNotEmpty()) {
                        val listStr = JsonParser.toJson(list)
                        MLog.info("ListenerLantaRenSeatUserListChangeMethod", "result params $listStr")
                        result.data = Base64Utils.encodeToString(listStr.toByteArray(), 2)
                    }
                    callbacks.apply {
                        forEach {
                            it?.invokeCallback("'" + JsonParser.toJson(result) + "'")
                        }
                    }
                }, { error ->
                    MLog.error("ListenerLantaRenSeatUserListChangeMethod", "", error)
                }))
    }

    fun stop() {
        // Before any start the disposable is null, so this only clears the callback list.
        disposable?.dispose()
        callbacks.clear()
    }

    override fun getMethodName() = "listenerLantaRenSeatUserListChange"

    override fun getModuleName() = "data"

    override fun invoke(param: String?, callback: IApiModule.ApiCallback?): String {
        MLog.info("ListenerLantaRenSeatUserListChangeMethod", "invoke listenerLantaRenSeatUserListChange , param = $param")
        val result = ResultData().apply {
            code = 0
            msg = ""
            data = "{}"
        }
        val zensaTra = DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore
        var list = generateList(zensaTra.cacheSeatListInfo)
        if (list.isNotEmpty()) {
            val listStr = JsonParser.toJson(list)
            MLog.info("ListenerLantaRenSeatUserListChangeMethod", "result params $listStr")
            result.data = Base64Utils.encodeToString(listStr.toByteArray(), 2)
        }
        callback?.apply {
            invokeCallback("'" + JsonParser.toJson(result) + "'")
        }
        // keep the callback so later seat changes reach it too
        if (callback != null) {
            callbacks!!.add(callback)
        }
        return JsonParser.toJson(result)
    }
}
