/*
 * Lets JavaScript in the "ktv" module ask the app to take a seat and open the karaoke station by
 * posting an OnUpSeatAndOpenKaraokeStationEvent on the EventCenter, while param is only logged.
 */
package ktv.jsmethod

import jsapi.JsApiMethod
import ktvevent.OnUpSeatAndOpenKaraokeStationEvent
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.MLog

class GetSeatAndOpenStationMethod : JsApiMethod {
    companion object {
    }

    override fun getMethodName() = "getSeatAndOpenStation"

    override fun getModuleName() = "ktv"

    override fun invoke(param: String?, callback: IApiModule.ApiCallback?): String {
        MLog.info("GetSeatAndOrderMethod", "invoke GetSeatAndOpenStation , param = $param")
        val result = ResultData().apply {
            code = 0
            msg = ""
            data = "{}"
        }
        // A failure while posting is logged and swallowed, so the caller still gets the same code
        // 0 reply as on success.
        try {

            com.yy.mobile.EventCenter.getInstance().post(OnUpSeatAndOpenKaraokeStationEvent())
        } catch (e: Exception) {
            MLog.error("GetSeatAndOrderMethod", "[GetSeatAndOpenStation]error:", e)
        }
        callback?.apply {
            invokeCallback("'" + JsonParser.toJson(result) + "'")
        }
        return JsonParser.toJson(result)
    }

}
