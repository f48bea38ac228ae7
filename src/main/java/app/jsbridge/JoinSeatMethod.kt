/*
 * Handles the "joinSeat" call in module "basicbiz" by asking CompereSeatQuery, found through
 * ServiceLocator, to seat the current user if they are not already seated. The reply is always
 * code 0 with data "{}". It is sent to the callback and also returned, whatever the seat request
 * does.
 */
package app.jsbridge

import CompereSeatApi.CompereSeatQuery
import service.ServiceLocator
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.ApiMethod
import com.yy.common.javascript.apiModule.IApiModule.ApiCallback
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.LogUtil
import kotlinx.coroutines.GlobalScope

class JoinSeatMethod : ApiMethod {
    override fun getMethodName(): String {
        LogInjectManager.info("Inject_OnJoinSeatMethod", arrayOf("getMethodName"))
        return "joinSeat"
    }

    override fun getModuleName(): String {
        LogInjectManager.info("Inject_OnJoinSeatMethod", arrayOf("getModuleName"))
        return "basicbiz"
    }

    override fun invoke(params: String?, callback: ApiCallback?): String {
        LogInjectManager.info("Inject_OnJoinSeatMethod", arrayOf("invoke", params, callback))
        LogUtil.info(
                "OnJoinSeatMethod",
                "invoke OnJoinSeatMethod , param = $params"
        )
        val resultData = ResultData().apply {
            code = 0
            msg = ""
            data = "{}"
        }
        try {
            val compereSeatQuery = ServiceLocator.getService(CompereSeatQuery::class.java)
            // The seat request is made only when the service is found and meInSeat is false. A
            // missing service skips the request without any log.
            if (compereSeatQuery != null && !compereSeatQuery.meInSeat()) {
                // The service is looked up a second time here. The null-safe call means a null
                // result simply does nothing.
                val seatQuery = ServiceLocator.getService(CompereSeatQuery::class.java)
                // It is handed GlobalScope, so any coroutine it starts there is not tied to this
                // call. The reply below does not wait for it.
                seatQuery?.selfUpToSeat(GlobalScope, null)
            }
        } catch (e: Exception) {
            LogUtil.error("OnJoinSeatMethod", "[OnJoinSeatMethod]error:", e)
        }
        // The callback gets the JSON wrapped in single quotes, while the return value below is the
        // bare JSON.
        callback?.invokeCallback("\'" + JsonParser.toJson(resultData) + "\'")
        return JsonParser.toJson(resultData)
    }

    companion object JoinSeatMethodCompanion
}
