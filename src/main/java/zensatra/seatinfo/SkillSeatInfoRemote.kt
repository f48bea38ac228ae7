/*
 * Reads skill seat info through SmartClient. obtainSeatInfo (by ssid) and preloadSeatInfo (by sid
 * and ssid) are one-shot suspend requests to service 6288, each with its own request and response
 * code, and both decode into SkillSeatInfoEntity. onReceiveSeatInfoChanged instead opens a
 * broadcast channel on service 6188 that shares response code 1382 with obtainSeatInfo.
 */
package zensatra.seatinfo

import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity
import kotlinx.coroutines.channels.ReceiveChannel

class SkillSeatInfoRemote : SkillSeatInfoApi {
    override suspend fun obtainSeatInfo(ssid: Long): SkillSeatInfoEntity? {
        return SmartClient.execute(SmartRequest().apply {
            type = 1
            serviceId = 6288
            requestCode = 1381
            responseCode = 1382
            timeout = 15000
            // Zero retries means a single attempt per call within the 15000 timeout.
            retry = 0
            // the last slot stays empty
            params = arrayOf(
                RequestParam(0, "ssid"),
                null
            )
            // Values line up with params by index: ssid fills slot 0, named "ssid", and null fills
            // the empty slot.
            paramValues = arrayOf(ssid, null)
            resultType = SkillSeatInfoEntity::class.java
        })
    }

    /**
     * Returns whatever channel observe gives, which may be null.
     */
    override fun onReceiveSeatInfoChanged(): ReceiveChannel<SkillSeatInfoEntity>? {
        return SmartClient.observe(SmartRequest().apply {
            serviceId = 6188
            responseCode = 1382
            type = 1
            isBroadcast = true
            resultType = SkillSeatInfoEntity::class.java
        })
    }

    override suspend fun preloadSeatInfo(sid: Long, ssid: Long): SkillSeatInfoEntity? {
        return SmartClient.execute(SmartRequest().apply {
            type = 1
            serviceId = 6288
            requestCode = 2661
            responseCode = 2662
            timeout = 15000
            retry = 0
            // the last slot stays empty
            params = arrayOf(
                RequestParam(0, "sid"),
                RequestParam(0, "ssid"),
                null
            )
            // The order must match params: sid at index 0 and ssid at index 1.
            paramValues = arrayOf(sid, ssid, null)
            resultType = SkillSeatInfoEntity::class.java
        })
    }
}
