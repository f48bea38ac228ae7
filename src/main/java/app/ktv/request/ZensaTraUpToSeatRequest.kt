/*
 * Request that carries a sub-channel id, seat order and uid fixed at construction. It uses service
 * type 1400 with the same cmd id 6288 as the heartbeat, and its reply is decoded as
 * KtvSampleRspResult.
 */
package app.ktv.request

import com.zalnelor.ktvprotocol.bean.KtvSampleRspResult
import ktv.protocol.BaseRequest
import com.yy.mobile.util.log.AppLog
import org.json.JSONObject

/**
 * 通知服务器，把某个观众抱上麦
 */
class ZensaTraUpToSeatRequest(private val ssid: Long, private val seatOrder: Int, private val uid: Long) : BaseRequest() {

    override fun getServiceType(): Int {
        return 1400
    }

    override fun getCmdId(): Int {
        return 6288
    }

    override fun getResponseClass(): Class<*> {
        return KtvSampleRspResult::class.java
    }

    override fun execute() {
        // For example, ssid 5, seatOrder 2 and uid 100 give JSON with those three keys and values,
        // which is stored in traceId and logged.
        val jsonObject = JSONObject().apply {
            put("ssid", ssid)
            put("seatOrder", seatOrder)
            put("uid", uid)
        }
        traceId = jsonObject.toString()
        AppLog.info("ZensaTraUpToSeatReq", "json = $traceId")
    }
}
