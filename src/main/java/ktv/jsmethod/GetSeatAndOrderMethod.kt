/*
 * Turns a JavaScript "getSeatAndOrder" call into an OnUpseatAndOrderSongEventArgs posted on the
 * EventCenter, carrying the songId read from the JSON param, and replies with code 0 on every
 * path.
 */
package ktv.jsmethod

import jsapi.JsApiMethod
import app.ktv.event.OnUpseatAndOrderSongEventArgs
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.MLog
import org.json.JSONObject

class GetSeatAndOrderMethod : JsApiMethod {
    companion object {
    }

    override fun getMethodName() = "getSeatAndOrder"

    override fun getModuleName() = "ktv"

    override fun invoke(param: String?, callback: IApiModule.ApiCallback?): String {
        MLog.info("GetSeatAndOrderMethod", "invoke getSeatAndOrder , param = $param")
        val result = ResultData().apply {
            code = 0
            msg = ""
            data = "{}"
        }
        try {
            // For param {"songId":12} the event carries 12, and a null param gives 0. A param
            // without songId, or one that is not JSON, throws, so no event is posted and the error
            // is only logged.
            val songId = param?.let {
                JSONObject(param).getInt("songId")
            } ?: 0
            com.yy.mobile.EventCenter.getInstance().post(OnUpseatAndOrderSongEventArgs(songId))
        } catch (e: Exception) {
            MLog.error("GetSeatAndOrderMethod", "[getSeatAndOrder]error:", e)
        }
        callback?.apply {
            invokeCallback("'" + JsonParser.toJson(result) + "'")
        }
        return JsonParser.toJson(result)
    }

}
