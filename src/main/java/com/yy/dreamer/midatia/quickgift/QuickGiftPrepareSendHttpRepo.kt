/*
 * Sends the quick-gift prepare-send request over HTTP and returns the response body. The base
 * repository builds the service from the API class and host provider supplied here, and
 * prepareSend casts that service to the API and runs the call.
 */
package com.yy.dreamer.midatia.quickgift

import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.yy.mobile.repository.BaseHttpRepo as BaseHttpRepository
import com.yy.mobile.repository.HostProvider as HostProviderBase
import com.yy.mobile.util.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuickGiftPrepareSendHttpRepo : BaseHttpRepository() {
    override fun getServiceClass(): Class<*> = QuickGiftPrepareSendApi::class.java

    companion object {}

    override fun getHostProvider(): HostProviderBase = createHostProvider()

    protected fun createHostProvider(): HdHostProvider = HdHostProvider()

    /**
     * The call executes synchronously, so it is moved onto the IO dispatcher to keep it off the
     * caller's thread.
     */
    suspend fun prepareSend(request: QuickGiftPrepareSendRequest): QuickGiftPrepareSendResponse? =
        withContext(Dispatchers.IO) {
            try {
                LogUtil.info("QuickGiftPrepareSendRepo", "prepareSend request=$request")
                (getService() as QuickGiftPrepareSendApi).prepareSend(request).execute()?.body()
            } catch (e: Exception) {
                LogUtil.error("QuickGiftPrepareSendRepo", "prepareSend error", e)
                // Any exception is logged and returned as null, the same result as a call with no
                // body, so callers must treat null as failure.
                null
            }
        }
}
