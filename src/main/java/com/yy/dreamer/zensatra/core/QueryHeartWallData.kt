/*
 * Fetches heart-wall data for a channel pair through RequestHelper in the calling scope. A
 * non-null response is cached in the impl under the key built from topSid and subSid, then posted
 * on EventCenter.
 */
package com.yy.dreamer.zensatra.core

import request.RequestHelper
import zensatra.api.ZensaTraApi2
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.mobile.EventCenter
import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.CoroutineScope

private const val TAG = "ZensaTraCoreImpl"

internal suspend fun CoroutineScope.queryHeartWallData(
    topSid: Long,
    subSid: Long,
    impl: ZensaTraCoreImpl
) {
    val rsp = RequestHelper.request(this) {
        SmartFlyper.instance.get().create(ZensaTraApi2::class.java).queryHeartWall(
            sid = topSid,
            ssid = subSid
        )
    }
    Logger.debug(TAG, "queryHeartWallData topSid=$topSid  subSid=$subSid rsp=$rsp")
    // A null response leaves both the cache and subscribers untouched.
    rsp?.also {
        ZensaTraCoreImpl.getHeartWallCache(impl)
            .put(ZensaTraCoreImpl.getHeartWallCacheKeyOf(impl, topSid, subSid), it)
        EventCenter.getInstance().post(it)
    }
}
