/*
 * Answers a JavaScript request in the "data" module with the current cached seat list, built by
 * generateList from ZensaTraCore's cacheSeatListInfo. The ResultData always has code 0, and its
 * data is "{}" for an empty list or else the Base64 of the list's JSON text.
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
import zensatra.seat.generateList

class GetLantaRenSeatUserListMethod : JsApiMethod {
    companion object {
    }

    override fun getMethodName() = "getLantaRenSeatUserList"

    override fun getModuleName() = "data"

    override fun invoke(param: String?, callback: IApiModule.ApiCallback?): String {
        MLog.info("GetLantaRenSeatUserListMethod", "invoke getLantaRenSeatUserListMethod , param = $param")
        val result = ResultData().apply {
            code = 0
            msg = ""
            data = "{}"
        }
        // ZensaTraCore must be registered, because a null lookup fails this cast and throws, and
        // invoke has no try block.
        val zensaTra = DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore
        var list = generateList(zensaTra.cacheSeatListInfo)
        if (list.isNotEmpty()) {
            val listStr = JsonParser.toJson(list)
            MLog.info("GetLantaRenSeatUserListMethod", "result params $listStr")
            result.data = Base64Utils.encodeToString(listStr.toByteArray(), 2)
        }
        callback?.apply {
            invokeCallback("'" + JsonParser.toJson(result) + "'")
        }
        return JsonParser.toJson(result)
    }
}
