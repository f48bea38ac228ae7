/*
 * Lets web pages follow seat list changes. invoke answers at once with the cached seat list and
 * keeps the callback. start subscribes to CompereSeatQuery's change stream and pushes every new
 * list to all kept callbacks on the main thread. stop disposes that subscription and forgets the
 * callbacks. Until start has run, a registered callback only gets its initial snapshot.
 */
package app.jsbridge

import CompereSeatApi.CompereSeatQuery
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.ApiMethod
import com.yy.common.javascript.apiModule.IApiModule.ApiCallback
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ListenerLantaRenSeatUserListChangeMethod : ApiMethod {
    /**
     * Holds the subscription made by start. It is null until start runs.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Callbacks from every invoke, in call order. There is no duplicate check, so a callback
     * registered twice receives each push twice.
     */
    private val callbacks: ArrayList<ApiCallback?> = arrayListOf()

    /**
     * Requires the CompereSeatQuery service to be registered, because a null lookup fails the cast
     * with an exception before anything is subscribed.
     */
    fun start() {
        LogInjectManager.info("Inject_ListenerLantaRenSeatUserListChangeMethod", arrayOf("init"))
        disposables = CompositeDisposable().also {
            it.add((DartsApi.getDartsNullable(CompereSeatQuery::class.java) as CompereSeatQuery)
                    .watchSeatListInfoChange()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ seatMap ->
                        LogInjectManager.info("Inject_ListenerLantaRenSeatUserListChangeMethod", arrayOf("init\$lambda-2", this, seatMap))
                        // Each push starts from a fresh success payload, so an empty converted map
                        // still reaches callbacks, with data "{}".
                        val resultData = ResultData().apply {
                            code = 0
                            msg = ""
                            data = "{}"
                        }
                        // The same conversion is used for the initial reply in invoke, so pages
                        // see one format for both.
                        val map = SeatMapConverter.convert(seatMap)
                        if (map.isNotEmpty()) {
                            val params = JsonParser.toJson(map)
                            LogUtil.info(
                                    "ListenerLantaRenSeatUserListChangeMethod",
                                    "result params $params"
                            )
                            // The seat map travels as JSON, then UTF-8 bytes, then Base64, so the
                            // page must decode Base64 before parsing the JSON.
                            resultData.data = Base64Utils.encode(params.toByteArray(), 2)
                        }
                        // This runs on the main thread because of observeOn. Every kept callback
                        // receives the identical single-quoted JSON string.
                        callbacks.forEach { callback ->
                            callback?.invokeCallback("\'" + JsonParser.toJson(resultData) + "\'")
                        }
                    }, { error ->
                        LogInjectManager.info("Inject_ListenerLantaRenSeatUserListChangeMethod", arrayOf("init\$lambda-3", error))
                        // Errors are only logged. In RxJava an error ends the subscription, so no
                        // further pushes arrive until start is called again.
                        LogUtil.error(
                                "ListenerLantaRenSeatUserListChangeMethod",
                                "",
                                error
                        )
                    })
            )
        }
    }

    /**
     * Ends the pushes and drops the registered callbacks.
     */
    fun stop() {
        LogInjectManager.info("Inject_ListenerLantaRenSeatUserListChangeMethod", arrayOf("release"))
        // start always builds a new CompositeDisposable, so calling start after stop subscribes
        // again.
        disposables?.dispose()
        callbacks.clear()
    }

    override fun getMethodName(): String {
        LogInjectManager.info("Inject_ListenerLantaRenSeatUserListChangeMethod", arrayOf("getMethodName"))
        return "listenerLantaRenSeatUserListChange"
    }

    override fun getModuleName(): String {
        LogInjectManager.info("Inject_ListenerLantaRenSeatUserListChangeMethod", arrayOf("getModuleName"))
        return "data"
    }

    override fun invoke(params: String?, callback: ApiCallback?): String {
        LogInjectManager.info("Inject_ListenerLantaRenSeatUserListChangeMethod", arrayOf("invoke", params, callback))
        LogUtil.info(
                "ListenerLantaRenSeatUserListChangeMethod",
                "invoke listenerLantaRenSeatUserListChange , param = $params"
        )
        val resultData = ResultData().apply {
            code = 0
            msg = ""
            data = "{}"
        }
        // The cached seat list lets the first reply reflect the current seats without waiting for
        // a change. The same cast requirement as in start applies.
        val map = SeatMapConverter.convert((DartsApi.getDartsNullable(CompereSeatQuery::class.java) as CompereSeatQuery).cacheSeatListInfo)
        if (map.isNotEmpty()) {
            val params = JsonParser.toJson(map)
            LogUtil.info(
                    "ListenerLantaRenSeatUserListChangeMethod",
                    "result params $params"
            )
            resultData.data = Base64Utils.encode(params.toByteArray(), 2)
        }
        // The snapshot reply goes to this callback before it is registered, so it gets the current
        // state first and only later changes after that.
        callback?.invokeCallback("\'" + JsonParser.toJson(resultData) + "\'")
        // Kept so that later seat list changes are pushed to this callback too
        callback?.let {
            callbacks.add(it)
        }
        return JsonParser.toJson(resultData)
    }

    companion object ListenerLantaRenSeatUserListChangeMethodCompanion
}
