/*
 * Declares the song service's Retrofit endpoints as RxJava Observables, and RetrofitClient builds
 * the implementation that prefixes each relative path with its base URL. Song-pool and
 * ordered-list queries are read calls, while the internal paths order, remove and cut songs and
 * report sing events and heartbeats; every reply is wrapped in BaseEntity.
 */
package com.zalnelor.ktvhttp

import com.zalnelor.ktvhttp.bean.BaseEntity
import com.zalnelor.ktvprotocol.bean.OrderedListResp
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvprotocol.bean.SongInfoList
import com.zalnelor.ktvui.model.KtvReportDataWrapper
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A request is sent only when the returned Observable is subscribed; every GET here carries sid
 * and ssid as query parameters, while reportSingEvent sends its wrapper as a Gson-converted body.
 */
interface KtvHttpApi {
    /**
     * 推荐歌曲
     */
    @GET("ambiguous/songPool")
    fun getRecommendSongs(@Query("type") type: Int, @Query("keyword") keyword: String, @Query("sid") sid: Long, @Query("ssid") ssid: Long): Observable<BaseEntity<SongInfoList>>

    /**
     * 已点歌曲
     */
    @GET("ambiguous/orderedList")
    fun getOrderedSongList(@Query("sid") sid: Long, @Query("ssid") ssid: Long, @Query("type") type: Int): Observable<BaseEntity<OrderedListResp>>

    /**
     * sub service report
     */
    @POST("internal/singEvent")
    fun reportSingEvent(@Body reportData: KtvReportDataWrapper): Observable<BaseEntity<Any>>

    /**
     * 歌手端心跳
     */
    @GET("internal/singHeartbeat")
    fun reportSingerHeartBeat(@Query("orderId") orderId: Long, @Query("sid") sid: Long, @Query("ssid") ssid: Long): Observable<BaseEntity<Any>>

    /**
     * 点歌
     */
    @GET("internal/orderSong")
    fun orderSong(@Query("sid") sid: Long, @Query("ssid") ssid: Long, @Query("songId") songId: Int): Observable<BaseEntity<OrderedSongInfo>>

    /**
     * 取消点歌
     */
    @GET("internal/removeSong")
    fun removeOrderSong(@Query("sid") sid: Long, @Query("ssid") ssid: Long, @Query("songId") songId: Int): Observable<BaseEntity<Any>>

    /**
     * 切歌
     */
    @GET("internal/cutSong")
    fun cutSong(@Query("orderId") orderId: Long, @Query("sid") sid: Long, @Query("ssid") ssid: Long): Observable<BaseEntity<Any>>
}
