/*
 * Turns each skill-room call into a SmartRequest and passes it to SmartClient; the class holds no
 * fields, so its methods share no state and can be called in any order. Request calls set a
 * service id and a request code, plus a response code one above it. Each named RequestParam is
 * paired with the value at the same index. Suspend methods await SmartClient.execute, while
 * preobtainSeatInfo returns an RxJava Observable from SmartClient.call. Broadcast subscriptions
 * set isBroadcast and a response code but no request code, pass the caller's BroadcastCallback as
 * the only parameter value, and return the String from SmartClient.call. doubleAvatarBroadcast
 * instead returns a coroutine channel from SmartClient.observe.
 */
package zensatra.api

import com.yy.core.room.protocol.BaseEntity
import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartRequest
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
 * 技能房 rpc 接口实现
 */
class ZensaTraApiImpl : ZensaTraApi2 {
    /**
     * Asks service 6288 about the manager role of several users at once. The whole uids list goes
     * out as one value under the name "uids", and nothing checks it first, so an empty list is
     * sent unchanged. The reply is returned as a plain String, not a typed entity.
     */
    override suspend fun batchQueryUserManagerRole(roomNo: Long, uids: List<Long>): String {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        // Every request call in this class uses a response code equal to its request code plus
        // one, as here with 2643 and 2644; a new call should keep that pairing.
        request.requestCode = 2643
        request.responseCode = 2644
        // Along with queryRoomOwAndManagerList, this is one of the only two request calls here
        // that set checkLogin false; the rest set it true.
        request.checkLogin = false
        request.timeout = 15000
        request.retry = 0
        // Both arrays have one slot more than there are named parameters, as in every suspend call
        // in this class. Only indexes 0 and 1 are filled, so index 2 stays null in both arrays.
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        // Names and values are matched by index, so a new parameter must go into the same slot of
        // both arrays.
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        params[1] = RequestParam(0, "uids")
        values[1] = uids
        request.paramValues = values
        request.params = params
        request.resultType = String::class.java
        // execute is awaited in this suspend function, and its result is returned as String with
        // no cast, matching the resultType set above. Nothing here catches a failure from execute,
        // so any exception it throws reaches the caller.
        return SmartClient.execute(request)
    }

    /**
     * Registers smartObserverResult for pushes with response code 6666 on service 6688.
     * broadcastType names String as the payload class for the callback, and resultType String
     * types what call returns.
     */
    override fun compereGreetInfoBroadCast(smartObserverResult: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6688
        request.responseCode = 6666
        request.type = 1
        request.checkLogin = false
        request.isBroadcast = true
        request.broadcastType = String::class.java
        // The name array has a single slot that stays null, and the callback travels only in
        // paramValues. Every BroadcastCallback subscription in this class uses this layout.
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(smartObserverResult)
        request.params = params
        request.resultType = String::class.java
        // The result of call is cast with as String, so a null or non-String value makes this line
        // throw instead of returning.
        return SmartClient.call(request) as String
    }

    /**
     * Sends roomNo and uid to request code 2657 on service 6288. This is the counterpart of
     * enableText, which uses 2655 with the same parameters.
     */
    override suspend fun disableText(roomNo: Long, uid: Long): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2657
        request.responseCode = 2658
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        request.paramValues = values
        request.params = params
        // The declared return type must match resultType, because execute's result is returned as
        // BaseEntity without any cast.
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Has the same shape as disableText but uses request code 2651. enableVoice uses 2649, so the
     * voice and text switches differ only in their codes.
     */
    override suspend fun disableVoice(roomNo: Long, uid: Long): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2651
        request.responseCode = 2652
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Unlike the callback subscriptions, this passes no parameter arrays and returns the
     * ReceiveChannel from SmartClient.observe, which the declared type lets be null. Here
     * resultType, not broadcastType, names DoubleAvatarRsp.
     */
    override fun doubleAvatarBroadcast(): ReceiveChannel<DoubleAvatarRsp>? {
        val request = SmartRequest()
        request.serviceId = 6188
        request.responseCode = 3030
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.resultType = DoubleAvatarRsp::class.java
        return SmartClient.observe(request)
    }

    /**
     * Identifies the room by ssid rather than roomNo. The other seat and wait-list calls on
     * request codes 1400 to 1408 do the same.
     */
    override suspend fun downSeat(ssid: Long, uid: Long): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 1402
        request.responseCode = 1403
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "ssid")
        values[0] = ssid
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Mirrors disableText, with identical parameters and result type; only the codes 2655 and 2656
     * differ, so a change to one usually belongs in the other.
     */
    override suspend fun enableText(roomNo: Long, uid: Long): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2655
        request.responseCode = 2656
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Mirrors disableVoice on codes 2649 and 2650, with roomNo in slot 0, uid in slot 1 and slot 2
     * left null.
     */
    override suspend fun enableVoice(roomNo: Long, uid: Long): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2649
        request.responseCode = 2650
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Subscribes to code 2525 on service 6288. The callback payload type is HeartWallRsp, the same
     * type queryHeartWall returns, while the subscription itself yields a String from call.
     */
    override fun heartBroadcast(smartObserverResult: BroadcastCallback<HeartWallRsp>): String {
        val request = SmartRequest()
        request.serviceId = 6288
        request.responseCode = 2525
        request.type = 1
        request.checkLogin = false
        request.isBroadcast = true
        request.broadcastType = HeartWallRsp::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(smartObserverResult)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Carries a third value, seconds, in slot 2, so the arrays have four slots and slot 3 stays
     * null. The Int is boxed into the Any array without a range check, so zero or negative seconds
     * go out unchanged.
     */
    override suspend fun kickOff(roomNo: Long, uid: Long, seconds: Int): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2659
        request.responseCode = 2660
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(4)
        val values = arrayOfNulls<Any>(4)
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        params[2] = RequestParam(0, "seconds")
        values[2] = seconds
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Identifies the room by sid and ssid instead of roomNo. The answer comes back as a typed
     * MeIsManagerRsp, whereas batchQueryUserManagerRole returns a plain String for many users.
     */
    override suspend fun meIsManager(sid: Long, ssid: Long): MeIsManagerRsp {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 1414
        request.responseCode = 1415
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "sid")
        values[0] = sid
        params[1] = RequestParam(0, "ssid")
        values[1] = ssid
        request.paramValues = values
        request.params = params
        request.resultType = MeIsManagerRsp::class.java
        return SmartClient.execute(request)
    }

    /**
     * Registers for code 1411 on service 6188 with checkLogin false, and hands String payloads to
     * the callback.
     */
    override fun messageBroadCast(smartObserverResult: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6188
        request.responseCode = 1411
        request.type = 1
        request.checkLogin = false
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(smartObserverResult)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Response code 1382 here is also the code seatInfoBroadCast listens for. That subscription
     * targets service 6188, while this request goes to 6288.
     */
    override suspend fun obtainSeatInfo(ssid: Long): SkillSeatInfoEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 1381
        request.responseCode = 1382
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        // Only ssid is sent, so two slots are enough, and the second stays null.
        val params = arrayOfNulls<RequestParam>(2)
        val values = arrayOfNulls<Any>(2)
        params[0] = RequestParam(0, "ssid")
        values[0] = ssid
        request.paramValues = values
        request.params = params
        request.resultType = SkillSeatInfoEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Has the same shape as obtainSeatInfo, keyed by ssid alone, but uses codes 1408 and 1409 and
     * types the reply as WaitListEntity.
     */
    override suspend fun obtainSeatWaitList(ssid: Long): WaitListEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 1408
        request.responseCode = 1409
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(2)
        val values = arrayOfNulls<Any>(2)
        params[0] = RequestParam(0, "ssid")
        values[0] = ssid
        request.paramValues = values
        request.params = params
        request.resultType = WaitListEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * This method is not suspend. call returns an Observable, and both array slots hold values
     * here, unlike the suspend calls, which leave their last slot null. It uses the same result
     * type as obtainSeatInfo but different codes, 2661 and 2662, and also sends sid.
     */
    override fun preobtainSeatInfo(sid: Long, ssid: Long): Observable<SkillSeatInfoEntity> {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2661
        request.responseCode = 2662
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(2)
        val values = arrayOfNulls<Any>(2)
        params[0] = RequestParam(0, "sid")
        values[0] = sid
        params[1] = RequestParam(0, "ssid")
        values[1] = ssid
        request.paramValues = values
        request.params = params
        request.resultType = SkillSeatInfoEntity::class.java
        // The cast to Observable<SkillSeatInfoEntity> is unchecked because generic types are
        // erased. Only the Observable part is checked at runtime, so a wrong element type would
        // show up later, when items are read.
        @Suppress("UNCHECKED_CAST")
        return SmartClient.call(request) as Observable<SkillSeatInfoEntity>
    }

    /**
     * Sends sid and ssid to code 2521 and returns a HeartWallRsp. heartBroadcast delivers the same
     * type through its callback.
     */
    override suspend fun queryHeartWall(sid: Long, ssid: Long): HeartWallRsp {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2521
        request.responseCode = 2522
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "sid")
        values[0] = sid
        params[1] = RequestParam(0, "ssid")
        values[1] = ssid
        request.paramValues = values
        request.params = params
        request.resultType = HeartWallRsp::class.java
        return SmartClient.execute(request)
    }

    /**
     * Needs only roomNo, so its arrays have two slots. Like batchQueryUserManagerRole, it sets
     * checkLogin false.
     */
    override suspend fun queryRoomOwAndManagerList(roomNo: Long): RoomOwAndManagerListRsp {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2645
        request.responseCode = 2646
        request.checkLogin = false
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(2)
        val values = arrayOfNulls<Any>(2)
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        request.paramValues = values
        request.params = params
        request.resultType = RoomOwAndManagerListRsp::class.java
        return SmartClient.execute(request)
    }

    /**
     * Uses ssid and uid on code 1404, following the same pattern as downSeat on 1402.
     */
    override suspend fun removeUserInWaitList(ssid: Long, uid: Long): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 1404
        request.responseCode = 1405
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "ssid")
        values[0] = ssid
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Returns a VoiceTextEntity for one user in a room. It uses codes 2647 and 2648, just below
     * the voice and text switch codes that run from 2649 to 2658.
     */
    override suspend fun reqManageItemsState(roomNo: Long, uid: Long): VoiceTextEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 2647
        request.responseCode = 2648
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "roomNo")
        values[0] = roomNo
        params[1] = RequestParam(0, "uid")
        values[1] = uid
        request.paramValues = values
        request.params = params
        request.resultType = VoiceTextEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Subscribes to code 2763 on service 6188, next to roomRankingListChangeBroadcast on 2762.
     * This callback receives String payloads, while the other receives
     * RoomRankingChangeBroadcastInfo.
     */
    override fun roomHourRankListChangeBroadcast(data: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6188
        request.responseCode = 2763
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(data)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Subscribes to code 2822 on service 6688. Its callback payload is
     * RoomInviteUpSeatBroadcastInfo, while call's own result is still cast to String.
     */
    override fun roomInviteUpSeatBroadcast(result: BroadcastCallback<RoomInviteUpSeatBroadcastInfo>): String {
        val request = SmartRequest()
        request.serviceId = 6688
        request.responseCode = 2822
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = RoomInviteUpSeatBroadcastInfo::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(result)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Subscribes to code 2641 on service 6288 with checkLogin true, and passes String payloads to
     * the callback.
     */
    override fun roomManagerChangeBroadcast(smartObserverResult: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6288
        request.responseCode = 2641
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(smartObserverResult)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Uses service 6988, which only the two red-package subscriptions here target. This one
     * listens on code 1001, and roomRedPackageAwardResultBroadcast listens on 1003.
     */
    override fun roomNewRedPackageBroadcast(result: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6988
        request.responseCode = 1001
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(result)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    override fun roomRankingListChangeBroadcast(result: BroadcastCallback<RoomRankingChangeBroadcastInfo>): String {
        val request = SmartRequest()
        request.serviceId = 6188
        request.responseCode = 2762
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = RoomRankingChangeBroadcastInfo::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(result)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Has the same layout as roomNewRedPackageBroadcast but uses response code 1003, so the two
     * differ only in that code.
     */
    override fun roomRedPackageAwardResultBroadcast(result: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6988
        request.responseCode = 1003
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(result)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Subscribes to code 2830 on service 6688 and passes String payloads to the callback, with
     * login checked.
     */
    override fun roomSeatSvgaBroadcast(result: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6688
        request.responseCode = 2830
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(result)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Subscribes to code 2886 on service 6288 and passes String payloads to the callback, with
     * login checked.
     */
    override fun roomTopicInfoUpdateBroadcast(result: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6288
        request.responseCode = 2886
        request.type = 1
        request.checkLogin = true
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(result)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Listens on service 6188 with code 1382, delivering SkillSeatInfoEntity to the callback. The
     * request-reply obtainSeatInfo uses the same code on service 6288, and checkLogin is false
     * here.
     */
    override fun seatInfoBroadCast(smartObserverResult: BroadcastCallback<SkillSeatInfoEntity>): String {
        val request = SmartRequest()
        request.serviceId = 6188
        request.responseCode = 1382
        request.type = 1
        request.checkLogin = false
        request.isBroadcast = true
        request.broadcastType = SkillSeatInfoEntity::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(smartObserverResult)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * The slot order is ssid, seatOrder, uid. seatOrder sits between the two Longs, so moving a
     * value without its name would send a seat number under the uid name.
     */
    override suspend fun upToSeat(ssid: Long, seatOrder: Int, uid: Long): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 1400
        request.responseCode = 1401
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(4)
        val values = arrayOfNulls<Any>(4)
        params[0] = RequestParam(0, "ssid")
        values[0] = ssid
        params[1] = RequestParam(0, "seatOrder")
        values[1] = seatOrder
        params[2] = RequestParam(0, "uid")
        values[2] = uid
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * seatMode is nullable and goes into values[1] as it is. A null mode is therefore still sent
     * under the name seatMode, with a null value, rather than being left out.
     */
    override suspend fun updateSeatMode(ssid: Long, seatMode: Int?): BaseEntity {
        val request = SmartRequest()
        request.type = 1
        request.serviceId = 6288
        request.requestCode = 1406
        request.responseCode = 1407
        request.checkLogin = true
        request.timeout = 15000
        request.retry = 0
        val params = arrayOfNulls<RequestParam>(3)
        val values = arrayOfNulls<Any>(3)
        params[0] = RequestParam(0, "ssid")
        values[0] = ssid
        params[1] = RequestParam(0, "seatMode")
        values[1] = seatMode
        request.paramValues = values
        request.params = params
        request.resultType = BaseEntity::class.java
        return SmartClient.execute(request)
    }

    /**
     * Subscribes to code 1413 on service 6188 with checkLogin false, and passes String payloads to
     * the callback.
     */
    override fun userTipsBroadCast(smartObserverResult: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6188
        request.responseCode = 1413
        request.type = 1
        request.checkLogin = false
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(smartObserverResult)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }

    /**
     * Subscribes to code 1417 on service 6188. The callback receives a String, not the
     * WaitListEntity type that obtainSeatWaitList returns.
     */
    override fun waitListBroadCast(smartObserverResult: BroadcastCallback<String>): String {
        val request = SmartRequest()
        request.serviceId = 6188
        request.responseCode = 1417
        request.type = 1
        request.checkLogin = false
        request.isBroadcast = true
        request.broadcastType = String::class.java
        val params = arrayOfNulls<RequestParam>(1)
        request.paramValues = arrayOf<Any>(smartObserverResult)
        request.params = params
        request.resultType = String::class.java
        return SmartClient.call(request) as String
    }
}
