/*
 * Maps mic requests in a voice room onto seat operations. takeSeat accepts only role 1, returns
 * early when the core already reports the user as compere, turns LiveType into an onlineType flag
 * and calls the SeatApi upToSeat. leaveSeat checks seat 0 of the latest seat map to decide whether
 * the current user is the compere, and skips downFromSeat for a seated non-compere. Both services
 * are looked up lazily through DartsApi and may be null, in which case the call returns a Failure
 * instead of throwing. SeatApi results become MicResult.Success or a Failure carrying the result
 * message.
 */
package com.yy.dreamer.zensatra.live

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.MicRequestType
import com.yy.dreamer.plugin.liveanchorapi.MicResult
import com.yy.dreamer.zensatra.seat.SeatChannelModel
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.Logger
import modelbase.RoomDetailInfoEvent
import skillcore.ZensaTraCore

/**
 * 语音房 MicRequestType 实现。
 */
class LantaRenSeatOperator : MicRequestType {

    /**
     * Resolved on first access; lazy also caches a null lookup, so a missing registration keeps
     * failing for this instance's lifetime.
     */
    private val seatApi: SeatApi? by lazy {
        DartsApi.getDartsNullable(SeatApi::class.java)
    }

    private val zensaTraCore: ZensaTraCore? by lazy {
        DartsApi.getDartsNullable(ZensaTraCore::class.java)
    }

    override suspend fun takeSeat(role: Int, type: LiveType, index: Int): MicResult {
        if (role == 0) {
            // LantaRenSeatOperator 只处理 compere；guest 路径本插件不支持。
            Logger.i(TAG, "takeSeat rejected: guest video not supported in voice room")
            return MicResult.Failure("语聊房暂不支持嘉宾视频开播")
        }
        if (role != 1) {
            Logger.w(TAG, "takeSeat: unknown role=$role")
            return MicResult.Failure("未知角色")
        }
        // isCompere 幂等防御：主持人已上麦则不重复 upToSeat。
        val isAlreadyCompere = zensaTraCore?.meIsCompere() == true
        if (isAlreadyCompere) {
            Logger.i(TAG, "takeSeat: already compere, skip upToSeat")
            return MicResult.Success
        }
        // 语聊房只传 onlineType（VIDEO 为 1，其余为 0）。
        val onlineType = when (type) {
            LiveType.VIDEO -> 1
            else -> 0
        }
        // ssid 不下传, 由 LantaRenSeatYypRepo 内部从 ChannelInfoManager 获取
        val api = seatApi
        if (api == null) {
            Logger.e(TAG, "takeSeat: ILantaRenSeatApi not registered")
            return MicResult.Failure("ILantaRenSeatApi 未注册")
        }
        // The index argument does not reach the request; only onlineType is passed.
        val result = api.upToSeat(onlineType)
        return if (result.isSuccess()) {
            Logger.i(TAG, "takeSeat success, role=COMPERE, onlineType=$onlineType")
            MicResult.Success
        } else {
            Logger.i(TAG, "takeSeat failed: ${result.message}")
            MicResult.Failure(result.message)
        }
    }

    override suspend fun leaveSeat(index: Int): MicResult {
        val api = seatApi
        if (api == null) {
            Logger.e(TAG, "leaveSeat: ILantaRenSeatApi not registered")
            return MicResult.Failure("ILantaRenSeatApi 未注册")
        }
        // 非主持人但已在座（嘉宾）时跳过下麦。
        val compere = RoomDetailInfoEvent.find(SeatChannelModel::class.java)
            ?.getLatestSeatMap()?.get(0)
        // Example: seat 0 held by uid 5 while the current uid 7 sits in another seat gives
        // isCompere false and isAudience true, so Success is returned with no request; a user with
        // no seat at all still sends downFromSeat.
        val isCompere = compere?.uid == LoginUserHolder.getUid()
        val isAudience = RoomDetailInfoEvent.find(SeatChannelModel::class.java)
            ?.getSeatUser(LoginUserHolder.getUid()) != null
        if (!isCompere && isAudience) {
            Logger.w(TAG, "leaveSeat: not compere but guest, skip downFromSeat")
            return MicResult.Success // 视为成功
        }
        val result = api.downFromSeat()
        return if (result.isSuccess()) {
            Logger.i(TAG, "leaveSeat success")
            MicResult.Success
        } else {
            Logger.i(TAG, "leaveSeat failed: ${result.message}")
            MicResult.Failure(result.message)
        }
    }

    companion object {
        private const val TAG = "LantaRenSeatOperator"
    }
}
