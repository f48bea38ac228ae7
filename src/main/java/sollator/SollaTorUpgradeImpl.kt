/*
 * Subscribes to a broadcast by building a SmartRequest marked as a broadcast of SollaTorEntity,
 * with the caller's callback as its only parameter value. The request goes to SmartClient.call,
 * and the result is cast to String.
 */
package sollator

import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest
import com.yy.dreamer.minigame.seat.data.SollaTorEntity

class SollaTorUpgradeImpl : SollaTorUpgradeBroadcast {

    override fun sollaTorUpgrade(result: BroadcastCallback<SollaTorEntity>) = SmartClient.call(SmartRequest().let {
        it.serviceId = 6699
        it.responseCode = 1000
        it.type = 1
        it.isBroadcast = true
        it.broadcastType = SollaTorEntity::class.java
        it.paramValues = arrayOf(result)
        it.params = arrayOfNulls<RequestParam>(1)
        it.resultType = String::class.java
        it
    }) as String
}
