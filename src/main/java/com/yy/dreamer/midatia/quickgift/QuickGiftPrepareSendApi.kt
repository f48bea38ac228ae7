/*
 * Declares a Retrofit POST to the quickGift prepareSend path, sending QuickGiftPrepareSendRequest
 * as the body and returning a Call for QuickGiftPrepareSendResponse.
 */
package com.yy.dreamer.midatia.quickgift

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit API for QuickGift.prepareSend.
 *
 * Endpoint: POST api/game/midatia/quickGift/prepareSend
 */
interface QuickGiftPrepareSendApi {

    @POST("api/game/midatia/quickGift/prepareSend")
    fun prepareSend(
        @Body request: QuickGiftPrepareSendRequest
    ): Call<QuickGiftPrepareSendResponse>
}
