/*
 * Runs as a gift-receive interceptor and inspects each gift broadcast's expand data. When the gift
 * is in the current channel, has randomMode 2 and has scene "pkQuick", it resolves the receiver's
 * uid and team. For team 1 or 2 it posts QuickGiftScanHitEvent on the default EventBus. Detection
 * runs inside a catch-all, so an error is only logged and the request still goes on to
 * chain.process, unchanged. register and unregister add and remove this object through GiftCenter,
 * and release does nothing.
 */
package com.yy.dreamer.midatia.quickgift

import interceptchain.VoiceChangerService as Interceptor
import recvinterceptor.ChannelMicQueueManager as GiftRecvInterceptor
import com.solvario.gift.buss.RoomDetailProvider as GiftCenter
import com.solvario.gift.buss.bean.CCReceiveMultipleGiftBrod
import com.solvario.gift.buss.bean.CCReceiveSingleGiftBrod
import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.gift.flow.interceptor.InterceptorResult
import com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest
import com.solvario.gift.flow.interceptor.receive.bean.GiftRecvInterceptorType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.EventBus
import com.yy.mobile.bizmodel.login.LoginHelper
import com.yy.mobile.plugin.fennero.core.pk.MidaTiaGuestProvider
import com.yy.mobile.util.log.Logger

/**
 * 独立收礼拦截器：收到礼物广播时读取 [CCSendGiftExpand]，
 * 当本频道 randomMode==2 且来自 pkQuick 时触发勿热区命中事件（自己和他人送礼都触发）。
 *
 * 注册：[register]；反注册：[unregister]。
 */
internal class MidaTiaQuickGiftRevenueEventListener : GiftRecvInterceptor
{

    /**
     * 当 randomMode==2 且 sendPropScene 为 pkQuick 时，根据接收者所在方位构造 team，
     * 通过 EventBus 推送 [QuickGiftScanHitEvent]；接收者不在组战麦位时跳过。
     */
    private fun handleIfQuickGiftRandom(request: BaseReceiveGiftRequest) {
        // 按消息类型取 CCSendGiftExpand
        val expand: CCSendGiftExpand? = when (request) {
            is CCReceiveSingleGiftBrod -> request.expand
            is CCReceiveMultipleGiftBrod -> request.expand
            else -> null
        }
        // The expand is logged before the null check, so broadcasts without one also show up in
        // the log.
        Logger.debug("QuickGiftRevenueEvtLsn", "handleIfQuickGiftRandom expand: " + expand)
        if (expand == null) return // 取不到 expand，直接跳过

        // 勿热区礼物特征 — 本频道 + randomMode==2
        if (!expand.isInCurrentChannel) return
        if (expand.randomMode != 2) return

        // 只处理快捷送礼场景 pkQuick
        val sendPropScene = expand.sendPropScene
        if (sendPropScene != "pkQuick") return

        // 不对 sendUid 做过滤；isSelf 由 sendUid == 当前登录 uid 推导。
        val sendUid = expand.sendUid
        // Gifts from both the current user and others pass through here; isSelf only marks which
        // kind this one is.
        val isSelf = sendUid == LoginHelper.getUid()
        val requestId = expand.randomGiftRequestId

        // 接收者 uid 优先取 expand.receiverUid，多人礼物兜底取 targetUsers 首个
        val receiverUid = resolveReceiverUid(request, expand)

        // 通过 Guest Provider 反查接收者实际方位，非组战返回 0
        val team = resolveTeamByUid(receiverUid)
        // A team of 0 covers a missing receiver uid, a missing provider, and seats other than 1 or
        // 2; no event is posted for any of them.
        if (team == 0) {
            (Logger.debug("QuickGiftRevenueEvtLsn",
                "skip: team=NONE receiverUid=$receiverUid sendUid=$sendUid isSelf=$isSelf " +
                "requestId=$requestId (non-midatia or seat not ready)"))
            return
        }

        (Logger.debug("QuickGiftRevenueEvtLsn",
            "post QuickGiftScanHit team=$team requestId=$requestId isSelf=$isSelf sendUid=$sendUid receiverUid=$receiverUid"))
        EventBus.getDefault().post(
            QuickGiftScanHitEvent(
                team = team,
                receiverUid = receiverUid,
                requestId = requestId,
                isSelf = isSelf,
            )
        )
    }

    // For example, receiverUid 0 on a multiple-gift broadcast with targets [u1,u2] yields u1. A
    // single-gift broadcast with 0 yields 0, which resolveTeamByUid turns into team 0, so no event
    // is posted.
    private fun resolveReceiverUid(
        request: BaseReceiveGiftRequest,
        expand: CCSendGiftExpand,
    ): Long {
        val baseReceiverUid = expand.receiverUid
        if (baseReceiverUid > 0L) {
            return baseReceiverUid
        }
        return when (request) {
            is CCReceiveMultipleGiftBrod -> {
                request.event.multiGiftInfo.targetUsers.firstOrNull()?.uid ?: 0L
            }
            else -> 0L
        }
    }

    /**
     * 通过 [MidaTiaGuestProvider] 查询指定 uid 的麦位方位。
     * 若 uid 无效、未找到 Provider 或方位不是 1/2 → 返回 0（即 team == NONE）。
     */
    private fun resolveTeamByUid(uid: Long): Int {
        if (uid <= 0L) {
            return 0
        }
        // If no MidaTiaGuestProvider is registered with DartsApi, the uid is treated as not
        // seated.
        val provider = DartsApi.getDartsNullable(MidaTiaGuestProvider::class.java) ?: return 0
        val team = provider.getGuestTeam(uid)
        // Any other provider value, such as 3, collapses to 0.
        return if (team == 1 || team == 2) team else 0
    }

    override fun intercept(chain: Interceptor.Chain): InterceptorResult {
        return interceptInternal(chain)
    }

    fun interceptInternal(chain: Interceptor.Chain): InterceptorResult {
        val request: BaseReceiveGiftRequest = chain.request() as BaseReceiveGiftRequest

        // 在继续拦截链之前，判断是否为勿热区礼物并触发扫描
        try {
            handleIfQuickGiftRandom(request)
        } catch (e: Throwable) {
            Logger.error("QuickGiftRevenueEvtLsn", "intercept handleIfQuickGiftRandom error", e)
        }

        // 透传给下一个拦截器
        return chain.process(request) as InterceptorResult
    }

    // The listener reports itself as the DATA interceptor type.
    override fun type(): GiftRecvInterceptorType? {
        return GiftRecvInterceptorType.DATA
    }

    override fun release() {}

    /** 注册监听器 */
    fun register() {
        GiftCenter.addListener(this)
        (Logger.debug("QuickGiftRevenueEvtLsn", "register: revenue event listener added"))
    }

    /** 反注册监听器 */
    fun unregister() {
        GiftCenter.removeListener(this)
        (Logger.debug("QuickGiftRevenueEvtLsn", "unregister: revenue event listener removed"))
    }

    companion object {
    }
}
