/*
 * Registers a String broadcast listener with SmartClient for service 6688, response code 100, and
 * returns the registration id from the call.
 */
package zensatra.stt

import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest

class SttStreamWatcher : SttStreamBroadcastApi {
    override fun watchSTTStreamBroadCast(smartObserverResult: BroadcastCallback<String>): String {
        // The registration id is cast to String, so a result of any other type throws
        // ClassCastException.
        return SmartClient.call(
            SmartRequest().apply {
                serviceId = 6688
                responseCode = 100
                type = 2
                isBroadcast = true
                // One empty slot, matched by index to the single callback value below.
                params = arrayOfNulls<RequestParam>(1)
                paramValues = arrayOf(
                    smartObserverResult
                )
                resultType = String::class.java
                broadcastType = String::class.java
            }
        ) as String
    }
}
