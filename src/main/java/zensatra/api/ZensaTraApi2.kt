/*
 * Declares the skill room's server calls for the Smart client. Each request method carries appId,
 * max and a req/rsp command pair, and sends its parameters under their SmartParam keys. Each
 * broadcast method carries max and min and hands every message either to a callback or, for the
 * single AlleLia2 method, to a returned channel. Suspend requests return the parsed reply;
 * preobtainSeatInfo alone returns an Observable, and the callback registrations return a String.
 * All requests use max 6288, while the broadcasts are spread over 6188, 6288, 6688 and 6988.
 */
package zensatra.api

import com.yy.core.room.protocol.BaseEntity
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.anotation.AlleLia
import com.yy.core.yyp.smart.anotation.AlleLia2
import com.yy.core.yyp.smart.anotation.SmartParam
import com.yy.core.yyp.smart.anotation.SmartUri
import com.yy.core.yyp.smart.anotation.SmartUri2
import com.yy.dreamer.zensatra.core.entity.DoubleAvatarRsp
import com.yy.dreamer.zensatra.core.entity.MeIsManagerRsp
import com.yy.dreamer.zensatra.core.entity.RoomInviteUpSeatBroadcastInfo
import com.yy.dreamer.zensatra.core.entity.VoiceTextEntity
import com.yy.dreamer.zensatra.entity.RoomOwAndManagerListRsp
import com.yy.mobile.plugin.fennero.core.zensatra.entity.HeartWallRsp
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity
import com.yy.mobile.plugin.fennero.core.zensatra.entity.WaitListEntity
import com.yy.mobile.plugin.fennero.core.lantaren.bean.RoomRankingChangeBroadcastInfo

import io.reactivex.Observable

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Written in Kotlin (it was a Java interface whose methods took a trailing Continuation), so that
 * the suspend overrides of ZensaTraApiImpl and the suspend calls of its callers meet it.
 */
interface ZensaTraApi2 {

    /**
     * Methods marked suspend take their typed result through the coroutine. The Object return of
     * the Java form was either the result or the coroutine suspension marker.
     */
    @SmartUri2(appId = 1, max = 6288, req = 2521, rsp = 2522)
    suspend fun queryHeartWall(
            @SmartParam("sid") sid: Long,
            @SmartParam("ssid") ssid: Long): HeartWallRsp

    /**
     * In every request here the rsp command is the req command plus one; for example, 1381 is
     * answered by 1382. This call reads the seat list by ssid alone.
     */
    @SmartUri2(appId = 1, max = 6288, req = 1381, rsp = 1382)
    suspend fun obtainSeatInfo(@SmartParam("ssid") ssid: Long): SkillSeatInfoEntity

    /**
     * Gives the same seat entity as obtainSeatInfo, but through its own pair 2661/2662, with sid
     * sent as well, and as an Observable that callers subscribe to instead of suspending on.
     */
    @SmartUri(appId = 1, max = 6288, req = 2661, rsp = 2662)
    fun preobtainSeatInfo(@SmartParam("sid") sid: Long, @SmartParam("ssid") ssid: Long): Observable<SkillSeatInfoEntity>

    /**
     * The parameter seatNo goes on the wire under the key "seatOrder", so renaming it leaves
     * the protocol unchanged.
     */
    @SmartUri2(appId = 1, max = 6288, req = 1400, rsp = 1401)
    suspend fun upToSeat(@SmartParam("ssid") ssid: Long, @SmartParam("seatOrder") seatNo: Int, @SmartParam("uid") uid: Long): BaseEntity

    /**
     * Sends only ssid and uid, with no seat. In upToSeat, seatOrder is the seat index plus one,
     * and 0 lets the server pick the seat.
     */
    @SmartUri2(appId = 1, max = 6288, req = 1402, rsp = 1403)
    suspend fun downSeat(@SmartParam("ssid") ssid: Long, @SmartParam("uid") uid: Long): BaseEntity

    /**
     * Returns the whole WaitListEntity of the channel, while waitListBroadCast below delivers
     * wait-list messages as raw Strings.
     */
    @SmartUri2(appId = 1, max = 6288, req = 1408, rsp = 1409)
    suspend fun obtainSeatWaitList(@SmartParam("ssid") ssid: Long): WaitListEntity

    /**
     * seatMode may be null here; ZensaTraCore documents 1 for free seating and 2 for the wait list
     * with manager seating.
     */
    @SmartUri2(appId = 1, max = 6288, req = 1406, rsp = 1407)
    suspend fun updateSeatMode(@SmartParam("ssid") ssid: Long, @SmartParam("seatMode") seatMode: Int?): BaseEntity

    @SmartUri2(appId = 1, max = 6288, req = 1404, rsp = 1405)
    suspend fun removeUserInWaitList(@SmartParam("ssid") ssid: Long, @SmartParam("uid") uid: Long): BaseEntity

    @SmartUri2(appId = 1, max = 6288, req = 1414, rsp = 1415)
    suspend fun meIsManager(@SmartParam("sid") sid: Long, @SmartParam("ssid") ssid: Long): MeIsManagerRsp

    @SmartUri2(appId = 1, max = 6288, req = 2645, rsp = 2646, sync = false)
    suspend fun queryRoomOwAndManagerList(@SmartParam("roomNo") roomNo: Long): RoomOwAndManagerListRsp

    /**
     * Like queryRoomOwAndManagerList, this call is keyed by roomNo and marked sync = false. The
     * uids go out as one list parameter, and the reply comes back as a raw String.
     */
    @SmartUri2(appId = 1, max = 6288, req = 2643, rsp = 2644, sync = false)
    suspend fun batchQueryUserManagerRole(@SmartParam("roomNo") roomNo: Long, @SmartParam("uids") uids: List<Long>): String

    /**
     * Returns a VoiceTextEntity for uid in roomNo; the four disable and enable calls below take
     * the same roomNo and uid pair.
     */
    @SmartUri2(appId = 1, max = 6288, req = 2647, rsp = 2648)
    suspend fun reqManageItemsState(@SmartParam("roomNo") roomNo: Long, @SmartParam("uid") uid: Long): VoiceTextEntity

    /**
     * Voice and text each have a disable call and an enable call on neighbouring commands
     * (2651/2649 and 2657/2655), and each answers with a plain BaseEntity.
     */
    @SmartUri2(appId = 1, max = 6288, req = 2651, rsp = 2652)
    suspend fun disableVoice(@SmartParam("roomNo") roomNo: Long, @SmartParam("uid") uid: Long): BaseEntity

    @SmartUri2(appId = 1, max = 6288, req = 2649, rsp = 2650)
    suspend fun enableVoice(@SmartParam("roomNo") roomNo: Long, @SmartParam("uid") uid: Long): BaseEntity

    @SmartUri2(appId = 1, max = 6288, req = 2657, rsp = 2658)
    suspend fun disableText(@SmartParam("roomNo") roomNo: Long, @SmartParam("uid") uid: Long): BaseEntity

    @SmartUri2(appId = 1, max = 6288, req = 2655, rsp = 2656)
    suspend fun enableText(@SmartParam("roomNo") roomNo: Long, @SmartParam("uid") uid: Long): BaseEntity

    @SmartUri2(appId = 1, max = 6288, req = 2659, rsp = 2660)
    suspend fun kickOff(@SmartParam("roomNo") roomNo: Long, @SmartParam("uid") uid: Long, @SmartParam("seconds") seconds: Int): BaseEntity

    /**
     * Unlike the callback broadcasts below, this one takes no callback and gives its results
     * through the returned channel. It also uses max 6188.
     */
    @AlleLia2(appId = 1, max = 6188, min = 3030)
    fun doubleAvatarBroadcast(): ReceiveChannel<DoubleAvatarRsp>?

    @AlleLia(appId = 1, max = 6288, min = 2525, sync = false)
    fun heartBroadcast(callback: BroadcastCallback<HeartWallRsp>): String

    /**
     * Its min of 1382 equals the rsp of obtainSeatInfo, but it sits under max 6188 rather than
     * 6288.
     */
    @AlleLia(appId = 1, max = 6188, min = 1382, sync = false)
    fun seatInfoBroadCast(callback: BroadcastCallback<SkillSeatInfoEntity>): String

    @AlleLia(appId = 1, max = 6188, min = 1413, sync = false)
    fun userTipsBroadCast(callback: BroadcastCallback<String>): String

    @AlleLia(appId = 1, max = 6188, min = 1417, sync = false)
    fun waitListBroadCast(callback: BroadcastCallback<String>): String

    /**
     * This is the only broadcast declared with sync = true.
     */
    @AlleLia(appId = 1, max = 6288, min = 2641, sync = true)
    fun roomManagerChangeBroadcast(callback: BroadcastCallback<String>): String

    @AlleLia(appId = 1, max = 6188, min = 1411, sync = false)
    fun messageBroadCast(callback: BroadcastCallback<String>): String

    /**
     * Both red-package broadcasts use max 6988 and pass the body on as a raw String.
     */
    @AlleLia(appId = 1, max = 6988, min = 1001)
    fun roomNewRedPackageBroadcast(callback: BroadcastCallback<String>): String

    @AlleLia(appId = 1, max = 6988, min = 1003)
    fun roomRedPackageAwardResultBroadcast(callback: BroadcastCallback<String>): String

    @AlleLia(appId = 1, max = 6188, min = 2763)
    fun roomHourRankListChangeBroadcast(callback: BroadcastCallback<String>): String

    /**
     * Unlike the hourly ranking broadcast above (2763), this one is parsed into
     * RoomRankingChangeBroadcastInfo.
     */
    @AlleLia(appId = 1, max = 6188, min = 2762)
    fun roomRankingListChangeBroadcast(callback: BroadcastCallback<RoomRankingChangeBroadcastInfo>): String

    @AlleLia(appId = 1, max = 6288, min = 2886)
    fun roomTopicInfoUpdateBroadcast(callback: BroadcastCallback<String>): String

    /**
     * Shares max 6688 with the seat SVGA and compere greet broadcasts.
     */
    @AlleLia(appId = 1, max = 6688, min = 2822)
    fun roomInviteUpSeatBroadcast(callback: BroadcastCallback<RoomInviteUpSeatBroadcastInfo>): String

    @AlleLia(appId = 1, max = 6688, min = 2830)
    fun roomSeatSvgaBroadcast(callback: BroadcastCallback<String>): String

    @AlleLia(appId = 1, max = 6688, min = 6666, sync = false)
    fun compereGreetInfoBroadCast(callback: BroadcastCallback<String>): String

    /**
     * This is the compere's seat order: the compere sits on seat index 0 and orders are the index
     * plus one, so 0 + 1 = 1.
     */
    companion object {
        /**
         * A compile-time constant of the interface.
         */
        const val COMPERE_SEAT_ORDER = 1
    }
}
