/*
 * Sample request with service type 203 and cmd id 6188, whose reply is decoded as
 * KtvSampleRspResult. execute builds a JSON body, puts its text in traceId and logs it.
 */
package app.ktv.request

import com.zalnelor.ktvprotocol.bean.KtvSampleRspResult
import ktv.protocol.BaseRequest
import com.yy.mobile.util.log.AppLog
import org.json.JSONObject

/**
 * sample请求
 */
class KtvSampleRequest : BaseRequest() {

    override fun getServiceType(): Int {
        return 203
    }

    override fun getCmdId(): Int {
        return 6188
    }

    override fun getResponseClass(): Class<*> {
        return KtvSampleRspResult::class.java
    }

    override fun execute() {
        val jsonObject = JSONObject().apply {
            // The body holds only the constant type 1, so every call produces the same traceId
            // text.
            put("type", 1)
        }
        traceId = jsonObject.toString()
        AppLog.info("KtvSampleReq", "json = $traceId")
    }
}
