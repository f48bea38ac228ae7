/*
 * Sends seat up and down requests for the current user through a ZensaTraApi2 client built from
 * SmartFlyper's retrofit, passing the current sub-channel id and login uid. Each call reads ssid
 * from ChannelInfoManager at call time and falls back to 0 when that manager is not registered.
 * Outcomes collapse into RoomInfoHolder: true on success, otherwise false with a fixed message or
 * the exception message. Coroutine cancellation is rethrown so the caller's scope still cancels.
 */
package com.yy.dreamer.zensatra.live

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.plugin.liveanchorapi.RoomInfoHolder
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.Logger
import java.util.concurrent.CancellationException
import zensatra.api.ZensaTraApi2

/**
 * SeatApi 实现 — 走 smartfly 直连 ZensaTraApi2。
 */
class LantaRenSeatYypRepo : SeatApi {

    override suspend fun downFromSeat(): RoomInfoHolder {
        val channelInfoManager = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        val ssid = channelInfoManager?.currentSubSid ?: 0L
        val uid = LoginUserHolder.getUid()
        Logger.i(TAG, "downFromSeat ssid=$ssid uid=$uid")
        return try {
            val api = SmartFlyper.instance.retrofit().create(ZensaTraApi2::class.java)
            val result = api.downSeat(ssid = ssid, uid = uid)
            // Any non-null response counts as success here; unlike upToSeat, no isSuccess check is
            // made.
            if (result != null) {
                Logger.i(TAG, "downFromSeat success")
                RoomInfoHolder(true)
            } else {
                Logger.w(TAG, "downFromSeat returned null")
                RoomInfoHolder(false, "下座请求失败")
            }
        } catch (e: CancellationException) {
            throw e // 不吞 CancellationException
        } catch (e: Exception) {
            Logger.e(TAG, "downFromSeat error", e)
            RoomInfoHolder(false, e.message ?: "下座异常")
        }
    }

    override suspend fun upToSeat(onlineType: Int): RoomInfoHolder {
        val channelInfoManager = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        val ssid = channelInfoManager?.currentSubSid ?: 0L
        val uid = LoginUserHolder.getUid()
        Logger.i(TAG, "upToSeat ssid=$ssid uid=$uid onlineType=$onlineType")
        return try {
            // The request always targets seatNo 1.
            val api = SmartFlyper.instance.retrofit().create(ZensaTraApi2::class.java)
            // code / msg 不透传给 caller
            val result = api.upToSeat(ssid = ssid, seatNo = 1, uid = uid)
            // 返回值可为 null
            if (result?.isSuccess() == true) {
                Logger.i(TAG, "upToSeat success result=$result")
                RoomInfoHolder(true)
            } else {
                Logger.w(TAG, "upToSeat returned $result")
                // A null result and a non-success result both produce the same fixed message, so
                // the caller cannot tell them apart.
                RoomInfoHolder(false, "上座请求失败")
            }
        } catch (e: CancellationException) {
            throw e // 不吞 CancellationException
        } catch (e: Exception) {
            Logger.e(TAG, "upToSeat error", e)
            RoomInfoHolder(false, e.message ?: "上座异常")
        }
    }

    companion object {
        private const val TAG = "LantaRenSeatYypRepo"
    }
}
