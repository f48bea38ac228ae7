package zensatra.seatinfo

import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity
import kotlinx.coroutines.channels.__a

/**
 * Seat-info calls go through SmartClient; each call returns the decoded SkillSeatInfoEntity, and
 * the subscription delivers the same entity type.
 */
class SkillSeatInfoRemote : SkillSeatInfoApi {
    override suspend fun obtainSeatInfo(ssid: Long): Any? {
        return SmartClient.call(SmartRequest().apply {
            type = 1
            serviceId = 6288
            requestId = 1381
            responseId = 1382
            waitResponse = true
            timeoutMs = 15000
            retryCount = 0
            // the last slot stays empty
            params = arrayOf(
                RequestParam(0, "ssid"),
                null
            )
            // Args pair with params by position: ssid fills slot 0 and the trailing null matches
            // the empty last slot.
            args = arrayOf(ssid, null)
            this.entityClass = SkillSeatInfoEntity::class.java
        })
    }

    override fun onReceiveSeatInfoChanged(): __a<SkillSeatInfoEntity> {
        return SmartClient.subscribe(SmartRequest().apply {
            serviceId = 6188
            // Listens on response id 1382, the same one obtainSeatInfo waits for, so both decode
            // into the same entity.
            responseId = 1382
            type = 1
            waitResponse = true
            isBroadcast = true
            this.entityClass = SkillSeatInfoEntity::class.java
        })
    }

    override suspend fun preloadSeatInfo(sid: Long, ssid: Long): Any? {
        return SmartClient.call(SmartRequest().apply {
            type = 1
            serviceId = 6288
            requestId = 2661
            responseId = 2662
            waitResponse = true
            timeoutMs = 15000
            retryCount = 0
            // the last slot stays empty
            params = arrayOf(
                RequestParam(0, "sid"),
                RequestParam(0, "ssid"),
                null
            )
            // By position: sid, then ssid, then the empty last slot.
            args = arrayOf(sid, ssid, null)
            this.entityClass = SkillSeatInfoEntity::class.java
        })
    }
}
