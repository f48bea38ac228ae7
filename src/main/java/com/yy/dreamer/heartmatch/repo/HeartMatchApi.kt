/*
 * Retrofit service for the heart-match game; each method returns an unstarted Call that the caller
 * must execute or enqueue, with paths resolved against the Retrofit base URL. Every POST operation
 * answers with HeartMatchStateResp, the type handleResult reads for its toast, while each query
 * has its own response type.
 */
package com.yy.dreamer.heartmatch.repo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 心动匹配的 HTTP 接口：查询用 GET（sid、ssid 及 round_id / card_id），玩法操作用 POST（JSON 请求体）。
 */
interface HeartMatchApi {
    @GET("api/heartmatch/config")
    fun getHeartMatchConfig(@Query("sid") sid: Long, @Query("ssid") ssid: Long): Call<HeartMatchConfigResp>

    @GET("api/heartmatch/info")
    fun getHeartMatchInfo(@Query("sid") sid: Long, @Query("ssid") ssid: Long): Call<HeartMatchStateResp>

    /**
     * Opening takes a room request; the round operations below take a round request instead.
     */
    @POST("api/heartmatch/open")
    fun openHeartMatch(@Body req: HeartMatchRoomReq): Call<HeartMatchStateResp>

    @POST("api/heartmatch/duration/add")
    fun addHeartMatchDuration(@Body req: HeartMatchRoundReq): Call<HeartMatchStateResp>

    @POST("api/heartmatch/stage/next")
    fun nextHeartMatchStage(@Body req: HeartMatchRoundReq): Call<HeartMatchStateResp>

    /**
     * The plural cards query covers a whole round by round_id, while the single relation card
     * below is looked up by card_id.
     */
    @GET("api/heartmatch/relation/cards")
    fun getHeartMatchRelationCards(
        @Query("sid") sid: Long,
        @Query("ssid") ssid: Long,
        @Query("round_id") roundId: String,
    ): Call<HeartMatchRelationCardsResp>

    @GET("api/heartmatch/teams/locked")
    fun getHeartMatchLockedTeams(
        @Query("sid") sid: Long,
        @Query("ssid") ssid: Long,
        @Query("round_id") roundId: String,
    ): Call<HeartMatchLockedTeamsResp>

    @POST("api/heartmatch/close")
    fun closeHeartMatch(@Body req: HeartMatchRoundReq): Call<HeartMatchStateResp>

    @POST("api/heartmatch/round/stop")
    fun stopHeartMatchRound(@Body req: HeartMatchRoundReq): Call<HeartMatchStateResp>

    @POST("api/heartmatch/round/finish")
    fun finishHeartMatchRound(@Body req: HeartMatchRoundReq): Call<HeartMatchStateResp>

    @GET("api/heartmatch/relation/card")
    fun getHeartMatchRelationCard(
        @Query("sid") sid: Long,
        @Query("ssid") ssid: Long,
        @Query("card_id") cardId: String,
    ): Call<HeartMatchRelationCardResp>

    /**
     * Confirmation has its own request type but shares the state response with the other
     * operations.
     */
    @POST("api/heartmatch/relation/confirm")
    fun confirmHeartMatchRelations(@Body req: ConfirmHeartMatchRelationsReq): Call<HeartMatchStateResp>
}
