/*
 * Handles the JavaScript "joinSeat" call in the "basicbiz" module by asking ZensaTraCore, found
 * through ServiceLocator, to put the current user on a seat when they are not on one. The reply is
 * fixed at code 0 whether or not a seat was requested or an error occurred.
 */
package ktv.jsmethod

import skillcore.ZensaTraCore
import jsapi.JsApiMethod
import servicelocator.ServiceLocator
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.MLog
import kotlinx.coroutines.GlobalScope

class JoinSeatMethod : JsApiMethod {
    companion object {
    }

    override fun getMethodName() = "joinSeat"

    override fun getModuleName() = "basicbiz"

    override fun invoke(param: String?, callback: IApiModule.ApiCallback?): String {
        MLog.info("OnJoinSeatMethod", "invoke OnJoinSeatMethod , param = $param")
        val result = ResultData().apply {
            code = 0
            msg = ""
            data = "{}"
        }
        try {
            var seatCore = ServiceLocator.getService(ZensaTraCore::class.java)
            // Comparing with false skips the request both when the user is already seated and when
            // the service lookup returns null.
            if (seatCore?.meInSeat() == false) {
                seatCore = ServiceLocator.getService(ZensaTraCore::class.java)
                seatCore?.selfUpToSeat(GlobalScope, null)
            }
        } catch (e: Exception) {
            MLog.error("OnJoinSeatMethod", "[OnJoinSeatMethod]error:", e)
        }
        callback?.apply {
            invokeCallback("'" + JsonParser.toJson(result) + "'")
        }
        return JsonParser.toJson(result)
    }
}
