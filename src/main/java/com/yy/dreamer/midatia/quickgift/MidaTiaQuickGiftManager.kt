/*
 * Runs the team PK quick-gift flow. A click creates a request id and starts a main-thread
 * coroutine, which asks the prepare-send repository what to do. Depending on the response, it
 * opens an activity web dialog, opens the recharge dialog, toasts the server message, or builds
 * receivers and sends the gift through ValtaRioApi. Running jobs are kept by request id in
 * activeJobs so release can cancel them, and each selectionId from a successful response is
 * recorded so it reaches the send path at most once. Room ids, the seat cache, PK teams and the
 * recharge dialog are looked up through DartsApi on every call, and a missing service falls back
 * to 0, an empty map or a skip.
 */
package com.yy.dreamer.midatia.quickgift

import skillcore.ZensaTraCore as SeatInfoService

import roomsession.RoomSessionApi

import android.net.Uri

import com.solvario.gift.buss.ValtaRioApi
import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.gift.buss.bean.CCSendGiftRequestWrapper
import com.solvario.gift.buss.bean.GiftInfo
import com.solvario.giftlib.core.recharge.RechargeDialogApi
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.WebDialogUtils as RoomWebDialogUtil
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder as LoginState
import com.yy.mobile.plugin.fennero.core.pk.PkApi
import com.yy.mobile.util.log.YLog
import com.yy.peiwan.baseui.widget.toast.ToastUtil as ToastHelper

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 战队 PK 快捷送礼管理器
 *
 * - onClickEntry(team):          生成 requestId，launch prepareSend。
 * - prepareSend:                 调 prepare-send 接口，根据 result.code 分支：
 *                                 - 41020 → 弹活动 H5
 *                                 - 41021 → 余额不足，弹充值弹窗
 *                                 - 0     → selectionId 去重 → doSendGift
 *                                 - 其他  → Toast(message)
 * - doSendGift:                  装配 receivers，通过 ValtaRioApi 送礼
 */
object MidaTiaQuickGiftManager {

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope, so later clicks can still
     * launch. Dispatchers.Main lets every branch show toasts and dialogs directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** 保存每个 requestId 对应的活跃 Job，便于 release 时 cancel。 */
    private val activeJobs = ConcurrentHashMap<String, Job>()

    /** selectionId 去重集合，同一 selectionId 只触发一次 sendGift。 */
    private val handledSelectionIds = mutableSetOf<Any?>()

    /** prepare-send HTTP 仓库。 */
    private val httpRepo: QuickGiftPrepareSendHttpRepo = QuickGiftPrepareSendHttpRepo()

    /**
     * 入口：点击快捷入口时调用。
     */
    fun onClickEntry(team: Int) {
        val now = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString()
        // Example: with now = 1234 and a UUID beginning 3f2a9c1e, the id is app-1234-3f2a9c1e,
        // since only the first 8 UUID characters are kept.
        val requestId = "app-$now-${uuid.take(8)}"

        YLog.info(TAG, "onClickEntry team=$team requestId=$requestId")

        // The job is started lazily so that its activeJobs entry and completion handler exist
        // before prepareSend can run.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            prepareSend(team, requestId, confirmScene = 1)
        }
        activeJobs[requestId] = job
        job.invokeOnCompletion {
            // The two-argument remove deletes the entry only if it still maps to this job. It also
            // runs when release cancels the job.
            activeJobs.remove(requestId, job)
        }
        job.start()
    }

    /**
     * 调 prepare-send 接口，根据 result.code 执行相应分支。
     */
    private suspend fun prepareSend(team: Int, requestId: String, confirmScene: Int) {
        // Both ids fall back to 0 when RoomSessionApi is unavailable, and the check below treats 0
        // as not being in a valid room.
        val sid = DartsApi.getDartsNullable(RoomSessionApi::class.java)?.getCurrentTopSid() ?: 0L
        val ssid = DartsApi.getDartsNullable(RoomSessionApi::class.java)?.getCurrentSubSid() ?: 0L

        if (sid == 0L || ssid == 0L) {
            YLog.warn(TAG, "prepareSend skip: sid/ssid invalid sid=$sid ssid=$ssid")
            ToastHelper.show("房间信息异常，请重试")
            return
        }

        // The PkApi quick gift mode is sent as clientMode and defaults to 0. The confirmScene
        // argument is sent as requestSource, and the shown caller always passes 1.
        val quickGiftMode = DartsApi.getDartsNullable(PkApi::class.java)?.getQuickGiftMode() ?: 0
        val request = QuickGiftPrepareSendRequest(
            sid = sid,
            ssid = ssid,
            team = team,
            requestId = requestId,
            requestSource = confirmScene,
            clientMode = quickGiftMode
        )

        // Suspends for the HTTP call. A null response ends the flow with a network toast and no
        // retry.
        val response = httpRepo.prepareSend(request)
        if (response == null) {
            YLog.warn(TAG, "prepareSend null response, requestId=$requestId")
            ToastHelper.show("网络异常，请重试")
            return
        }

        // A missing result gives a null code, which falls to the else branch. There, the empty
        // message from orEmpty means no toast is shown.
        val code = response.result?.code
        val message = response.result?.message.orEmpty()

        YLog.info(TAG, "prepareSend response code=$code message=$message selectionId=${response.selectionId} mode=${response.mode}")

        when (code) {
            41020 -> {
                // 只弹活动页，不发礼物
                val popupUrl = response.popupUrl
                // The server's mode, confirmScene and amountThreshold are passed on, not the local
                // confirmScene argument.
                showIntroH5(
                    popupUrl = popupUrl,
                    team = team,
                    requestId = requestId,
                    mode = response.mode,
                    confirmScene = response.confirmScene,
                    amountThreshold = response.amountThreshold
                )
            }
            41021 -> {
                // 余额不足 -> 弹出语聊房充值弹窗；giftId > 0 时透传，否则传 null。
                val giftId: Int? = if (response.giftId > 0L) response.giftId.toInt() else null
                YLog.info(TAG, "prepareSend insufficient balance, pop voice room dialog. giftId=$giftId")
                // If the recharge service is not registered, nothing is shown beyond the log line
                // above.
                DartsApi.getDartsNullable(RechargeDialogApi::class.java)?.let {
                    it.showRechargeDialog(giftId, roomType = RoomType.ROOM_VOICE)
                }
            }
            0 -> {
                // 同一 selectionId 只触发一次 sendGift
                val selectionId = response.selectionId
                // add returns false when the id is already present, so a repeated response for the
                // same selection stops here. The id is recorded before the seat check, so a
                // response rejected for a seat mismatch is also skipped if it comes again.
                if (!handledSelectionIds.add(selectionId)) {
                    YLog.info(TAG, "prepareSend dup selectionId=$selectionId, skip")
                    return
                }
                // 模式2：发送前用缓存座位表校验座位仍属于 receiverUid，不一致则提示且不发送。
                if (response.mode == 2 &&
                    !verifySeatConsistency(response.receiverSeat, response.receiverUid)
                ) {
                    YLog.warn(
                        TAG,
                        "prepareSend seat inconsistent, refresh and retry. " +
                            "seat=${response.receiverSeat} uid=${response.receiverUid}"
                    )
                    refreshSeatsAndToast()
                    return
                }
                doSendGift(team, response, requestId)
            }
            else -> {
                if (message.isNotEmpty()) ToastHelper.show(message)
            }
        }
    }

    /**
     * 座位信息不一致时提示用户重试。
     */
    private fun refreshSeatsAndToast() {
        ToastHelper.show("座位信息已更新，请重试")
    }

    /**
     * 拼接 H5 活动页 query 参数并弹出 Dialog。
     */
    private fun showIntroH5(
        popupUrl: String,
        team: Int,
        requestId: String,
        mode: Int,
        confirmScene: Int,
        amountThreshold: Int
    ) {
        if (popupUrl.isEmpty()) {
            YLog.warn(TAG, "showIntroH5 skip: popup_url empty, requestId=$requestId")
            ToastHelper.show("活动信息暂不可用，请重试")
            return
        }

        // Example: for a popup URL with no query, team 1, mode 2, confirmScene 0 and
        // amountThreshold 100, the builder appends
        // team=1&randomMode=2&sendPropScene=pkQuick&randomGiftRequestId=<requestId>&confirm_scene=0&amount_threshold=100.
        // Any parameters already in popupUrl stay ahead of these.
        val finalUrl = Uri.parse(popupUrl)
            .buildUpon()
            .appendQueryParameter("team", team.toString())
            .appendQueryParameter("randomMode", mode.toString())
            .appendQueryParameter("sendPropScene", "pkQuick")
            .appendQueryParameter("randomGiftRequestId", requestId)
            .appendQueryParameter("confirm_scene", confirmScene.toString())
            .appendQueryParameter("amount_threshold", amountThreshold.toString())
            .build()
            .toString()

        YLog.info(TAG, "showIntroH5 finalUrl=$finalUrl team=$team mode=$mode requestId=$requestId confirmScene=$confirmScene amountThreshold=$amountThreshold")
        RoomWebDialogUtil.show(finalUrl, WinType.Center.type, 0.85f, 0.3f)
    }

    /**
     * 装配 sendGift 入参并调用 ValtaRioApi.sendGift。
     * 检查失败时发送 QuickGiftStopEvent。
     */
    private suspend fun doSendGift(team: Int, response: QuickGiftPrepareSendResponse, requestId: String) {
        // sendPos is also copied into expand.usedPostion below, so both carry 0 for the room owner
        // and -1 otherwise.
        val sendPos = currentSendPos()
        val receivers = assembleReceivers(team, response)
        // The list is empty in group mode when no cached seat user other than yourself belongs to
        // the team, or when the seat service is missing.
        if (receivers.isEmpty()) {
            YLog.warn(TAG, "doSendGift skip: receivers empty team=$team mode=${response.mode}")
            ToastHelper.show("请选择您要赠送的用户")
            return
        }

        // The Long giftId is narrowed with toInt, and giftType 0 and an empty ver are fixed for
        // this flow.
        val giftInfo = GiftInfo(
            giftType = 0,
            giftId = response.giftId.toInt(),
            ver = ""
        )
        val request = CCSendGiftRequestWrapper(
            sendPos = sendPos,
            giftInfo = giftInfo,
            amount = response.giftCount,
            receivers = receivers,
            isOneClickRequest = false,
            isQuickSendClick = false,
            compereUid = currentCompereUid()
        )
        // These expand fields carry the same mode, scene name and request id that the activity
        // page receives as query parameters, so both paths share one requestId.
        request.expand.randomMode = response.mode
        request.expand.sendPropScene = "pkQuick"
        request.expand.randomGiftRequestId = requestId
        request.expand.usedPostion = sendPos
        // 透传本次发送针对的队伍。
        request.expand.quickTeam = team

        // arm 先于 sendGift 调用
        QuickGiftSendGate.arm(response.mode, team, requestId, true)

        YLog.info(
            TAG,
            "doSendGift team=$team mode=${response.mode} giftId=${response.giftId.toInt()} " +
                "count=${response.giftCount} requestId=$requestId receivers=${receivers.size}"
        )

        // Only a pre-send check error is handled here: it posts QuickGiftScanStopEvent with this
        // requestId. No other outcome of the send is awaited in this method.
        val checkError = ValtaRioApi.sendGift(request)
        if (checkError.isError) {
            YLog.info(
                TAG,
                "sendGift checkError, stop scan. requestId=$requestId code=${checkError.code} msg=${checkError.message}"
            )
            EventCenter.getDefault().post(QuickGiftScanStopEvent(requestId))
        }
    }

    /**
     * 装配 receivers，按 mode 分两类。
     */
    private fun assembleReceivers(team: Int, response: QuickGiftPrepareSendResponse): List<CCSendGiftExpand.Receiver> {
        // 模式2：单人送 receiverSeat / receiverUid
        if (response.mode == 2) {
            // Mode 2 sends to exactly the seat and uid from the server, with no team or own-uid
            // filter. prepareSend has already checked this pair against the seat cache.
            return mutableListOf(
                CCSendGiftExpand.Receiver(
                    response.receiverSeat,
                    response.receiverUid
                )
            )
        }

        // 其他模式：该队伍所有在麦座位（排除自己）-> 群发
        val myUid = LoginState.getUid()
        val seatInfoService = DartsApi.getDartsNullable(SeatInfoService::class.java)
        // A missing seat service gives an empty map, and so an empty receiver list.
        val seatUsers = seatInfoService?.getCacheSeatListInfo() ?: ConcurrentHashMap()
        val pkService = DartsApi.getDartsNullable(PkApi::class.java)

        // Example: for the cache {1: uid 100, 2: uid 0, 3: own uid, 4: uid 200}, with uid 100 on
        // team 1 and uid 200 on team 2, team 1 yields only Receiver(1, 100). If PkApi is missing,
        // every user is treated as team 0.
        return seatUsers.mapNotNull { (pos, seatUser) ->
            val uid = seatUser.uid
            if (uid <= 0L || uid == myUid) return@mapNotNull null
            val userTeamId = pkService?.getGuestTeam(uid) ?: 0
            if (userTeamId != team) return@mapNotNull null
            CCSendGiftExpand.Receiver(
                pos,
                uid
            )
        }
    }

    /**
     * 当前主持 uid，服务不可用时返回 0。
     */
    private fun currentCompereUid(): Long =
        DartsApi.getDartsNullable(SeatInfoService::class.java)?.compereUid ?: 0L

    /**
     * 当前送礼座位：本人为房主时返回 0，否则返回 -1。
     */
    private fun currentSendPos(): Int {
        val myUid = LoginState.getUid()
        val roomSession = DartsApi.getDartsNullable(RoomSessionApi::class.java)
        // A null session or a non-owner both give -1.
        return if (roomSession?.isRoomOwner(myUid) == true) 0 else -1
    }

    /**
     * 二次锁座：校验缓存座位表中 receiverSeat 仍属于 receiverUid。
     * 不一致 -> false
     */
    private fun verifySeatConsistency(seat: Int, expectedUid: Long): Boolean {
        // A negative seat or non-positive uid fails at once. A missing service, an empty seat or a
        // different uid also return false, which makes prepareSend show a toast instead of
        // sending.
        if (seat < 0 || expectedUid <= 0) return false
        val cache = DartsApi.getDartsNullable(SeatInfoService::class.java)?.getCacheSeatListInfo() ?: return false
        val currentUid = cache[seat]?.uid ?: return false
        return currentUid == expectedUid
    }

    /**
     * 取消所有活跃 job。
     */
    fun release() {
        // The count is read before cancelling. Each cancel triggers the invokeOnCompletion
        // removal, and clear drops any entry still left.
        val count = activeJobs.size
        YLog.info(TAG, "release: cancel active jobs count=$count")
        activeJobs.values.forEach { it.cancel() }
        activeJobs.clear()
    }

    private const val TAG = "MidaTiaQuickGiftManager"
}
