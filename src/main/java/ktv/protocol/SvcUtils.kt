/*
 * Sends data and subscription requests through the svc of the registered IProtoMgr. Any exception
 * is logged and swallowed.
 */
package ktv.protocol

import service.ServiceRegistry
import com.bratevik.api.IProtoMgr
import com.bratevik.api.svc.ISvc
import com.bratevik.api.svc.SvcRequest
import elvolio.ElvoLio as AppLog

object SvcUtils {

    fun sendData(data: ByteArray, serviceType: Int, sid: Long, topCid: Long): Int {
        return try {
            val req = SvcRequest.SvcDataReq(serviceType, sid, topCid, data)
            // setting traceId
            val protoMgr = ServiceRegistry.getService(IProtoMgr::class.java)
            // If no IProtoMgr is registered, the trace id is empty, and the second lookup below
            // also finds nothing, so -1 is returned.
            val traceId = protoMgr?.makeTraceId() ?: ""
            req.mTraceId = traceId.toByteArray()
            AppLog.d("KtvSvcHelper", "sendData traceId:%s", traceId)

            // Looks the manager up again and returns sendRequest's value, or -1 when the manager
            // or its svc is null.
            return ServiceRegistry.getService(IProtoMgr::class.java)?.svc?.sendRequest(req) ?: -1
        } catch (e: Exception) {
            AppLog.e("SvcUtils", "SendData error", e)
            return -1
        }
    }

    /**
     * All arguments go into one SvcSubscribeReq as an int array. Nothing is returned, so failures
     * show only in the log.
     */
    fun subscribe(vararg args: Int) {
        try {
            val req = SvcRequest.SvcSubscribeReq(args)
            ServiceRegistry.getService(IProtoMgr::class.java)?.svc?.sendRequest(req)
        } catch (e: Exception) {
            AppLog.e("SvcUtils", "Subscribe error", e)
        }
    }

}
