/*
 * Retrofit calls to read a room's live info and to set its live type, both GET requests keyed by
 * roomNo; callers execute the returned Call.
 */
package com.yy.dreamer.zensatra.live

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface LiveRoomApi {

    @GET("web/channel/skillcard/setting/internal/getLiveInfo")
    fun getLiveInfo(@Query("roomNo") roomNo:Long): Call<GetLiveInfoResp>

    @GET("web/channel/skillcard/setting/internal/setLiveType")
    fun setLiveInfo(@Query("roomNo") roomNo:Long,
                    @Query("liveType") liveType:Int): Call<SwitchLayoutResp>

}
