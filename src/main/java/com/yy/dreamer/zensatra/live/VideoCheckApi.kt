package com.yy.dreamer.zensatra.live

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 开播前视频校验 HTTP Retrofit 接口。
 *
 * 端点: GET /api/room/video/check
 * @param sid 主频道ID
 * @param ssid 子频道ID
 */
interface VideoCheckApi {
    /**
     * No leading slash, so Retrofit resolves the path against the full base URL, including its
     * path.
     */
    @GET("api/room/video/check")
    fun checkVideo(
        @Query("sid") sid: Long,
        @Query("ssid") ssid: Long
    ): Call<StartVideoCheckResp>
}
