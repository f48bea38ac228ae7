/*
 * Declares the HTTP calls the room and seat features make to the server, as a Retrofit interface
 * with RxJava return types. Retrofit builds each request from the annotated path, adds each @Query
 * argument as a URL query parameter and serializes each @Body argument as the request body. Each
 * method returns a cold Observable, so no request is sent until the caller subscribes. Some calls
 * identify the room by roomId and others by sid and ssid, so callers must hold the matching
 * identifiers. Paths without a leading slash resolve relative to the base URL's path, while paths
 * with one resolve from the host root.
 */
package zensatra.api

import com.yy.core.room.protocol.BaseEntity
import com.yy.dreamer.zensatra.core.entity.ClearRoomSeatName
import com.yy.dreamer.zensatra.core.entity.OpZensaTraInfo
import com.yy.dreamer.zensatra.core.entity.OpWeldaZoMode
import com.yy.dreamer.zensatra.core.entity.OpWeldaZoModeRsp
import com.yy.dreamer.zensatra.core.entity.RoomMicNameResp
import com.yy.dreamer.zensatra.core.entity.RoomSeatNameReq
import com.yy.dreamer.zensatra.core.entity.RoomSeatSvgaConfig
import com.yy.dreamer.zensatra.core.entity.RoomUserAuthEntity
import com.yy.dreamer.zensatra.floatbutton.GreetChatEntity

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * ZensaTraApi
 *
 * @Description: the zensaTra api
 */

interface ZensaTraApi {

    /**
     * Sends the room id and the lock password as URL query parameters on a GET, and Retrofit
     * URL-encodes the password value. The reply is a plain BaseEntity, so the caller only gets a
     * status back and must keep track of the lock state itself.
     */
    @GET("/web/channel/skillcard/roomNo/ambiguous/setLock")
    fun setRoomLock(@Query("roomId") roomId: Long,@Query("pwd") pwd: String):Observable<BaseEntity>

    /**
     * Looks up the seat SVGA configuration by the sid and ssid pair, not by roomId like the seat
     * invite and lock calls below. It returns a typed RoomSeatSvgaConfig rather than a bare
     * BaseEntity.
     */
    @GET("/web/channel/skillcard/room/seat/public/getRoomSeatSvga")
    fun getRoomSeatSvga(@Query("sid") sid: Long,@Query("ssid") ssid: Long):Observable<RoomSeatSvgaConfig>


    /**
     * 邀请用户上麦
     */
    @GET("/web/channel/skillcard/room/seat/ambiguous/invite")
    fun inviteUpSeat(@Query("roomId") roomId: Long,@Query("seatOrder") seatOrder: Int,@Query("uid") inviteUid: Long): Observable<BaseEntity>

    /**
     * 用户确认是否上麦
     */
    @GET("/web/channel/skillcard/room/seat/ambiguous/inviteComfirm")
    fun inviteConfirm(@Query("roomId") roomId: Long,@Query("op") op: Int): Observable<BaseEntity>

    /**
     * 查询用户身份
     */
    @GET("/api/room/auth/get")
    fun queryRoomUserAuthType(@Query("sid") sid: Long,@Query("ssid") ssid: Long):Observable<RoomUserAuthEntity>

    /**
     * 解锁并开麦
     */
    @GET("/web/channel/skillcard/room/seat/ambiguous/unLockAndSeat")
    fun unLockAndUpSeat(@Query("roomId") roomId: Long,@Query("seatOrder") seatOrder: Int):Observable<BaseEntity>

    /**
     * 重置魅力值
     */
    @GET("web/channel/skillcard/internal/charm/reset")
    fun resetCharm(@Query("sid") sid: Long,@Query("ssid") ssid: Long):Observable<BaseEntity>

    /**
     * 禁麦与解除禁麦
     */
    @GET("/web/channel/skillcard/room/seat/ambiguous/changeLock")
    fun changeSeatLock(@Query("roomId") roomId: Long,@Query("seatOrder") seatOrder: Int,@Query("op") op: Int):Observable<BaseEntity>

    /**
     * 查询房间麦上用户昵称，头像
     */
    @GET("/web/channel/skillcard/room/seat/internal/getSeatNameEditInfo")
    fun queryRoomMicNameList(@Query("roomId") roomId: Long):Observable<RoomMicNameResp>

    /**
     * 自定义昵称保存
     */
    @POST("/web/channel/skillcard/room/seat/internal/saveRoomSeatName")
    fun saveMicNameList(@Body req: RoomSeatNameReq):Observable<BaseEntity>

    /**
     * 清空自定义昵称
     */
    @POST("/web/channel/skillcard/room/seat/internal/clearRoomSeatName")
    fun clearMicNameList(@Body req: ClearRoomSeatName):Observable<BaseEntity>

    /**
     * 添加房务管理员
     */
    @POST("web/channel/skillcard/room/manager/internal/add")
    fun addRoomManagerMember(@Body req: OpZensaTraInfo):Observable<BaseEntity>

    /**
     * 删除房务管理员
     */
    @POST("web/channel/skillcard/room/manager/internal/delete")
    fun deleteRoomManagerMember(@Body req: OpZensaTraInfo):Observable<BaseEntity>

    /**
     * 求职房是否开通组队tab语音匹配
     */
    @GET("web/channel/skillcard/play/public/canPlay")
    fun getTeamTabSwitch(@Query("ssid") ssid: Long, @Query("playType") playType: String = "TEAM_UP"): Observable<BaseEntity>

    /**
     * 视频麦信息
     */
    @POST("/api/room/videoMode/set")
    fun setWeldaZoMode(@Body req: OpWeldaZoMode):Observable<OpWeldaZoModeRsp>


    /**
     *  求职业务-查询直播间云打招呼文案列表
     */
    @GET("web/channel/skillcard/anchor/support/internal/show")
    fun isSupportGreetChat(@Query("uid") uid: Long): Observable<GreetChatEntity>
}
