/*
 * Implements PlayConfigListApi by sending one SmartRequest through SmartClient. The request uses
 * service type 6188 and cmd id 0xa41 (2625), needs no login and is marked synchronous.
 * SmartClient's result is returned cast to a nullable String.
 */
package app.smart.config

import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest

class SmartConfigApiImpl : PlayConfigListApi {

    override fun playConfigListBroadCast(smartObserverResult: BroadcastCallback<String>): String? {
        val request = SmartRequest().apply {
            serviceType = 6188
            cmdId = 0xa41
            type = 1
            requireLogin = false
            isSync = true
            responseClass = String::class.java
            // The broadcast callback is the only element of params, while requestParams is a
            // one-slot array left holding null.
            params = arrayOf<Any?>(smartObserverResult)
            requestParams = arrayOfNulls<RequestParam>(1)
            resultClass = String::class.java
        }
        return SmartClient.send(request) as String?
    }
}
