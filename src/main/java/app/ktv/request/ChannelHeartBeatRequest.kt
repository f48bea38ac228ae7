/*
 * Channel heartbeat request with a fixed service type and cmd id, whose reply is decoded as
 * KtvSampleRspResult. execute builds a JSON body with the current top and sub channel ids, stores
 * its text in traceId and logs it.
 */
package app.ktv.request

import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvprotocol.bean.KtvSampleRspResult
import ktv.protocol.BaseRequest
import com.yy.mobile.util.log.AppLog
import org.json.JSONObject

/**
 * 通道心跳请求
 **/
class ChannelHeartBeatRequest : BaseRequest() {

    /**
     * Heartbeat shares cmd id 6288 with ZensaTraUpToSeatRequest; only service type 1418 differs
     * between them.
     */
    override fun getServiceType(): Int {
        return 1418
    }

    override fun getCmdId(): Int {
        return 6288
    }

    override fun getResponseClass(): Class<*> {
        return KtvSampleRspResult::class.java
    }

    override fun execute() {
        val jsonObject = JSONObject().apply {
            // sid and ssid are read from ChannelSids each time execute runs, not when the request
            // is constructed.
            put("sid", ChannelSids.getTopSid())
            put("ssid", ChannelSids.getSubSid())
        }

        traceId = jsonObject.toString()
        AppLog.info("ChannelHeartBeatReq", "json = $traceId")
    }
}
