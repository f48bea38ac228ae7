/*
 * Retrofit endpoint that posts a BindReq as the request body and returns a Call wrapping the
 * resulting channel-change message.
 */
package com.yy.dreamer.obbevia.bind

import com.yy.dreamer.zensatra.ui.components.bindugc.data.BindChannelChangeMsg
import com.yy.mobile.repository.BaseDataEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BindChannelApi {

    @POST("/web/channel/skillcard/roomNo/internal/ugcBindYyChannel")
    fun bindChannel(@Body req: BindReq): Call<BaseDataEntity<BindChannelChangeMsg>>

}
