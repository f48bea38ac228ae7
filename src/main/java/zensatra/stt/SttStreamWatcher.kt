package zensatra.stt

import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest

class SttStreamWatcher : SttStreamBroadcastApi {
    override fun watchSTTStreamBroadCast(smartObserverResult: BroadcastCallback): String? {
        // The sync result is cast to String?, so a non-null result of any other type throws
        // ClassCastException.
        return SmartClient.requestSync(
            SmartRequest().apply {
                serviceId = 6688
                responseId = 100
                type = 2
                waitResponse = true
                isBroadcast = true
                // One empty param slot, paired with the single callback arg.
                params = arrayOfNulls<RequestParam>(1)
                args = arrayOf(
                    smartObserverResult
                )
                resultClass = String::class.java
                this.entityClass = String::class.java
            }
        ) as String?
    }
}
