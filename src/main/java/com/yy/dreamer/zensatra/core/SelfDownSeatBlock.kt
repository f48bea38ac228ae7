/*
 * Lets the current user leave their seat unless the live starter intercepts it or, when
 * needIntercept is set, the KTV flow has already handled it.
 */
package com.yy.dreamer.zensatra.core

import channel.ChannelInfoManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.mobile.bizmodel.login.LoginUserHolder
import kotlinx.coroutines.CoroutineScope

internal suspend fun ZensaTraCoreImpl.selfDownSeatBlock(
    showToast: Boolean,
    needIntercept: Boolean,
    core: ZensaTraCoreImpl,
    scope: CoroutineScope
) {
    if (LantaRenLiveStarterProvider.instance.interceptDownSeat(showToast)) return
    if (!needIntercept || !core.isKtvSelfDownSeatHandled()) {
        val currentSubSid =
            DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentSubSid ?: 0L
        takeUserDownSeat(
            scope,
            currentSubSid,
            LoginUserHolder.currentUid(),
            showToast
        )
    }
}
