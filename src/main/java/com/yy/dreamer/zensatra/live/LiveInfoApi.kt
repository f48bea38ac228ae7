/*
 * Declares two Retrofit GET calls, both keyed by the room number query parameter.
 */
package com.yy.dreamer.zensatra.live

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 技能房直播类型配置 CGI Retrofit 接口定义。
 */
interface LiveInfoApi {

    @GET("web/channel/skillcard/setting/internal/getLiveInfo")
    fun getLiveInfo(@Query("roomNo") roomNo: Long): Call<GetLiveInfoResp>

    /**
     * The live type is written through a GET request, and the reply is parsed as SwitchLayoutResp.
     */
    @GET("web/channel/skillcard/setting/internal/setLiveType")
    fun setLiveInfo(@Query("roomNo") roomNo: Long, @Query("liveType") liveType: Int): Call<SwitchLayoutResp>

}
