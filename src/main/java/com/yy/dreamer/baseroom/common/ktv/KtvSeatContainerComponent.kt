/*
 * Hosts the KTV seat area of a voice room and routes KTV actions through permission and real-name
 * gates. When the view is created it places a KtvFragment and an optional seat fragment into two
 * child containers. Handlers for leaving a seat, opening the karaoke station and taking a seat to
 * order a song choose between two permission paths. On Android 12 and later without the no-remind
 * preference, checkPermission runs the openMic interceptor chain; otherwise preCheckMicPermission
 * shows the mic dialog and preCheckRealName runs before the action. Channel join and leave are
 * forwarded to each KtvLib observer, and room statistics are reported once per distinct sid/ssid
 * pair.
 */
package com.yy.dreamer.baseroom.common.ktv

import roomdetail.RoomDetailInfoEvent2
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore
import statistic.StatisticService
import servicelocator.ServiceLocator
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import audit.AuditConfigService
import prefs.SharedPrefs
import gamecard.GameCardPhotoService
import confirmdialog.ConfirmDialogBase
import channel.ChannelInfoManager
import realname.RealNameApi
import playback.RoomDetailProvider
import ktvevent.KtvOpenKaraokeStationEvent
import ktvevent.OnUpSeatAndOpenKaraokeStationEvent
import app.ktv.event.KtvExitSeatConfirmEventArgs
import app.ktv.event.OnUpseatAndOrderSongEventArgs
import com.yy.common.permission.PermissionUtils
import com.yy.core.consts.Env
import com.yy.core.utils.await
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomKTVLoadedSampling
import com.yy.dreamer.webview.WebViewLauncher
import com.yy.dreamer.webview.WebViewParams
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.dreamer.baseapi.common.ApiConfig
import com.yy.mobile.plugin.fennero.core.media.MicRequestFactory
import com.yy.mobile.plugin.fennero.core.media.Request2
import com.yy.mobile.plugin.fennero.core.media.Response2
import com.yy.mobile.plugin.fennero.core.media.interceptor.PermissionArrayInterceptor
import com.yy.mobile.plugin.fennero.core.media.interceptor.PermissionCheckInterceptor
import com.yy.mobile.plugin.fennero.core.media.interceptor.RealNameAuthInterceptor
import com.yy.mobile.plugin.fennero.core.zensatra.UpSeatListener
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.policy.dialog.PermissionDialogPolicy
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.coreapi.DreamerNavigationUtilApi
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.zalnelor.fragment.KtvFragment
import com.zalnelor.fragment.KtvStateViewCallback
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import tv.athena.util.DebugConfig

class KtvSeatContainerComponent : BaseRoomComponent() {

    companion object {
        private const val TAG = "KtvSeatContainerComponent"
    }

    private var rootView: View? = null
    /**
     * Last sid/ssid pair that reportShow accepted. Both start at 0, so a first call with 0/0 is
     * skipped by the comparison in reportShow.
     */
    private var lastReportRoomSid: Long = 0L
    private var lastReportRoomSsid: Long = 0L
    /**
     * Created on the first bind and kept across unbinds, so later binds reuse the same proxy.
     */
    private var eventBinder: EventBinder? = null

    /**
     * A var so onCreate can replace a scope that onDestroy cancelled; a coroutine launched in a
     * cancelled scope never runs its body.
     */
    private var coroutineScope = MainScope()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated asks KtvInitHelper for the seat factory.
        KtvInitHelper.initKtv()

        //如果有缓存房间信息，上报sid和ssid
        DartsApi.getDartsNullable(RoomInfoApi::class.java)?.getCachedRoomDetailInfo()?.let {
            reportShow(it.topSid, it.subSid)
        }


        ServiceLocator.get(RoomDetailProvider::class.java).stopPlay()
        // Covers an instance that is destroyed and then created again. Without a fresh scope,
        // checkPermission would launch into the cancelled one and do nothing.
        if (!coroutineScope.isActive) {
            coroutineScope = MainScope()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.component_ktv_seat_container, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only checkPermission's coroutines live in this scope; seat changes and real-name checks
        // use lifecycleScope instead.
        coroutineScope.cancel()
    }


    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = KtvSeatContainerEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        Logger.i(TAG, "onJoinChannelSuccess")
        // Each registered observer receives the new top and sub channel ids.
        KtvLib.observers.forEach {
            it.onPositionChanged(args.topSid, args.subSid)
        }
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.i(TAG, "onLeaveCurrentChannel")
        KtvLib.observers.forEach {
            it.onPlayerCompleted()
        }
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    fun onKtvExitSeatConfirmEventArgs(args: KtvExitSeatConfirmEventArgs) {
        // A status of 0 warns that leaving interrupts singing. Any other value warns that ordered
        // songs will be cleared.
        val message = if (args.status == 0) "下座将中断演唱，确认离开吗" else "下座将清空已点歌曲，确认离开吗"
        dialogHelper().showOkCancelDialog(message, "确认", "取消", false,
                object : ConfirmDialogBase.DefaultCallback() {
                    override fun onOk() {
                        // KTV state is exited locally before the seat is released through
                        // ZensaTraCore.
                        Ktv.onExitSeat()
                        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.selfDownSeat(lifecycleScope, true, false)
                    }
                })
    }

    fun onKtvOpenKaraokeStationEvent(args: KtvOpenKaraokeStationEvent) {
        // The flag decides the path. For example, SDK 33 with the flag false goes to
        // checkPermission, while SDK 30, or any SDK with the flag true, goes to the mic dialog and
        // then the real-name check.
        val isNoRemind = SharedPrefs.instance().getBoolean(PermissionUtils.getNoRemindKey(), false)
        Logger.i(TAG, "onKtvOpenKaraokeStationEvent isNoRemind=$isNoRemind")
        if (!isLessThanAndroid12() && !isNoRemind) {
            checkPermission { onKaraokeStationNoRemind() }
        } else {
            // The constant 1 is nonzero, so the songId == 0 guard in preCheckMicPermission never
            // stops this path.
            preCheckMicPermission(1) { onKaraokeStationPreCheck() }
        }
    }

    fun onRoomDetailInfoEventArgs(args: RoomDetailInfoEvent2) {
        Logger.i(TAG, "onRoomDetailInfoEventArgs args=${args.roomDetailInfo}")
        // A null roomDetailInfo reports 0/0, which reportShow skips while the stored pair is still
        // 0/0.
        reportShow(args.roomDetailInfo?.topSid ?: 0L, args.roomDetailInfo?.subSid ?: 0L)
    }

    fun onUpseatAndOrderSongEventArgs(args: OnUpseatAndOrderSongEventArgs) {
        val isNoRemind = SharedPrefs.instance().getBoolean(PermissionUtils.getNoRemindKey(), false)
        Logger.i(TAG, "onUpseatAndOrderSongEventArgs isNoRemind=$isNoRemind")
        if (!isLessThanAndroid12() && !isNoRemind) {
            checkPermission { upSeatAndOrderSongNoRemind(args) }
        } else {
            // Only this branch compares songId with 0. The checkPermission branch above passes any
            // songId through, including 0.
            preCheckMicPermission(args.songId) { upSeatAndOrderSongAfterPreCheck(args) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.i(TAG, "onViewCreated")
        // The listener records loading milestones for sampling through KtvLoadedSamplingCallback.
        val ktvFragment = KtvFragment().apply {
            setListener(KtvLoadedSamplingCallback())
        }
        // If no seat factory is registered, only the KTV fragment is added and the seat container
        // stays as inflated.
        val ktvSeatFragment = KtvInitHelper.getSeatFactory()?.createSeatFragment()
        val fragmentManager = childFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // replace removes any fragment already in the container, so a view recreated under the
        // same child manager does not stack duplicates.
        fragmentTransaction.replace(R.id.ktv_fragment, ktvFragment)
        ktvSeatFragment?.let {
            fragmentTransaction.replace(R.id.ktv_seat_fragment, it)
        }
        fragmentTransaction.commit()
    }

    @BusEvent(scheduler = 2)
    fun onOnUpSeatAndOpenKaraokeStationEvent(event: OnUpSeatAndOpenKaraokeStationEvent) {
        Logger.i(TAG, "onOnUpSeatAndOpenKaraokeStationEvent")
        // A user who is already seated goes straight to the karaoke station's permission flow.
        // Otherwise, if a seat is free, the station is opened only from upSeat's onSuccess, and a
        // failed upSeat ends with no message. With no free seat, only a toast is shown.
        val skill = ServiceLocator.get(ZensaTraCore::class.java)
        if (skill.isInSeat(LoginUserHolder.getUid())) {
            onKtvOpenKaraokeStationEvent(KtvOpenKaraokeStationEvent())
        } else if (skill.hasEmptySeat()) {
            DartsApi.getDartsNullable(ZensaTraCore::class.java)?.upSeat(lifecycleScope, LoginUserHolder.getUid(), 0, object :
                UpSeatListener {
                override fun onFailure() {
                }

                override fun onSuccess() {
                    onKtvOpenKaraokeStationEvent(KtvOpenKaraokeStationEvent())
                }

            })
        } else {
            ToastUtil.showToast("暂无空缺座位，暂无法上座点歌")
        }
    }

    //判断有无录音权限
    private fun checkKtvRoomToast(activity: Activity) {
        // Only logs whether RECORD_AUDIO is granted; nothing is shown to the user.
        val hasRecord = PermissionUtils.hasPermission(activity, android.Manifest.permission.RECORD_AUDIO)
        Logger.i(TAG,
                "checkKtvRoomToast hasRecord=$hasRecord")
    }

    private fun checkPermission(block: Runnable) {
        // Runs on the main dispatcher of coroutineScope, and openMic suspends while the
        // interceptors run. A non-success response still runs block when RECORD_AUDIO is granted,
        // so mic permission alone overrides the response. If activity is null at that point,
        // nothing runs.
        coroutineScope.launch {
            val request: Request2 = MicRequestFactory.create(Request2.MIC, activity)
            val response: Response2 = openMic(request)
            Logger.i(TAG,
                    "checkPermission response=$response")
            when {
                response.isSuccess() -> {
                    block.run()
                }
                else -> {
                    //需要全部授权才可以进行下一步骤
                    activity?.let {
                        if (hasAllPermissionInKtvRoom(it)) {
                            block.run()
                        } else {
                            Logger.i(TAG,
                                    "ktv room 需要全部授权才可以进行下一步骤")
                            checkKtvRoomToast(it)
                        }
                    }
                }
            }
        }
    }

    //权限检测（录音），只有全部为true才认为是成功
    private fun hasAllPermissionInKtvRoom(activity: Activity): Boolean {
        // Only RECORD_AUDIO is checked, so "all" here is that single permission.
        return PermissionUtils.hasPermission(activity, android.Manifest.permission.RECORD_AUDIO)
    }

    /**
     * 是否是android12(sdk 31)以下
     */
    private fun isLessThanAndroid12(): Boolean {
        // VERSION_CODES.S is API 31, so API 31 and above return false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
    }

    /**
     * 全民k歌
     */
    private fun openKaraoStationReal(act: Activity?) {
        // A logged-out user is sent to login, and the station page is not opened.
        if (!LoginUserHolder.isLogin()) {
            ServiceLocator.get(DreamerNavigationUtilApi::class.java).toLogin(act, false, false)
            return
        }
        val isManager: Boolean = ServiceLocator.get(ChannelInfoManager::class.java).isManager(LoginUserHolder.getUid())
        // The product environment uses the production host; every other setting uses the test
        // host.
        val haokgUrl: String = if (Env.getInstance().uriSetting == Env.UriSetting.Product) {
            ApiConfig.getInstance().hdActivityProduct()
        } else {
            ApiConfig.getInstance().hdActivityTest()
        }
        // A manager gets isManager=1 in the query and anyone else gets isManager=0.
        val url = "https://$haokgUrl/karaoke_station/mobile/html/index.html?isManager=${if (isManager) 1 else 0}"
        val params = WebViewParams(
            height = 0.8f,
            navigationBarColor = "#27043d",
            navigationTextSize = 12f
        )
        WebViewLauncher.launch(act, url, params = params, extra = Bundle().apply {
            putBoolean("needLoading", false)
        })
    }

    /**
     * 需要进行麦克风权限检查，动态申请麦克风权限
     */
    private fun preCheckMicPermission(songId: Int, block: Runnable) {
        // Returns early for songId 0 or a logged-out user, and does nothing when activity is null.
        // block runs only from the dialog's grant callback; the forbid and go-settings callbacks
        // only log.
        if (songId == 0) return
        if (!LoginUserHolder.isLogin()) {
            showLoginRequired()
            return
        }
        //弹窗获取手机麦克风权限
        activity?.let {
            PermissionDialogPolicy.showMicPermissionDialog(
                it,
                Runnable {
                    Logger.i(TAG, "checkMicroPhonePermission block run")
                    block.run()
                },
                {
                    Logger.i(TAG, "checkMicroPhonePermission forbid")
                },
                {
                    Logger.i(TAG, "checkMicroPhonePermission go settings")
                },
                DebugConfig.getContext().getString(R.string.permission_mic),
                DebugConfig.getContext().getString(R.string.permission_description),
                null
            )
        }
    }

    /**
     * 需要先判断是否有实名审核
     */
    private fun preCheckRealName(block: Runnable) {
        // When the audit config enables the real-name check for opening the mic, the status is
        // fetched in lifecycleScope with a 3000 ms timeout. Otherwise block runs at once on the
        // caller's thread.
        if (DartsApi.getDartsNullable(AuditConfigService::class.java).getZWAuditConfig().isOpenMicRealNameCheckEnable) {
            lifecycleScope.launch {
                val isRealNameOrNull = DartsApi.getDartsNullable(RealNameApi::class.java).isRealNameAuth().observeOn(AndroidSchedulers.mainThread())
                    .timeout(3000L, TimeUnit.MILLISECONDS)
                    .await()
                // A null result is treated as a failed fetch: a retry toast is shown and block is
                // skipped.
                if (isRealNameOrNull == null) {
                    Logger.i(TAG, "#音频态#实名审核已开，且实名认证信息获取失败")
                    val toastText = "实名认证信息获取失败，请稍候重试"
                    ToastUtil.showToast(toastText)
                } else {
                    val isRealName = isRealNameOrNull
                    if (isRealName) {
                        // Keeps block on the main thread whatever thread await resumed on.
                        withContext(Dispatchers.Main) {
                            block.run()
                        }
                    } else {
                        Logger.i(TAG, "#音频态#实名审核已开且未实名，等待实名完成重新开麦")
                        withContext(Dispatchers.Main) {
                            // activity may be null by now; showGotoRealNameDialog then falls back
                            // to a toast.
                            showGotoRealNameDialog(activity)
                        }
                        val toastTextRealName = "应政策需要，开麦前需要完成实名认证"
                        ToastUtil.showToast(toastTextRealName)
                    }
                }
            }
        } else {
            block.run()
        }
    }

    /**
     * 房间信息上报
     */
    private fun reportShow(sid: Long, ssid: Long) {
        Logger.i(TAG,
                "reportShow lastReportRoomSid=$lastReportRoomSid, lastReportRoomSsid=$lastReportRoomSsid" +
                        "sid=$sid, ssid=$ssid")
        // Deduplicates by the pair. For example, a repeated 100/200 is skipped, while 100/201 is
        // sent and becomes the stored pair.
        if (lastReportRoomSid != sid || lastReportRoomSsid != ssid) {
            lastReportRoomSid = sid
            lastReportRoomSsid = ssid
            val statsMap = ChannelStatsUtil.getStatsMap()
            // room_id comes from the cached room detail, not from the sid argument, and is "0"
            // when no cache or roomId exists.
            statsMap["room_id"] = (DartsApi.getDartsNullable(RoomInfoApi::class.java)
                    ?.getCachedRoomDetailInfo()
                    ?.roomId ?: 0L).toString()
            Logger.i(TAG,
                    "60134896, n2212, room_id = ${statsMap["room_id"]}")
            DartsApi.getDartsNullable(StatisticService::class.java)
                    ?.sendEventStatistic("60134896", "n2212", statsMap)
        }
    }

    private fun showGotoRealNameDialog(context: Context?) {
        // Without a context no dialog can be built, so the same title is shown as a toast.
        if (context == null) {
            ToastUtil.showToast(R.string.title_real_name_auth_required_to_open_mic)
        } else {
            ActionSheetDialog(context).showOkCancelDialog(
                context.getString(R.string.title_real_name_auth_required_to_open_mic),
                context.getString(R.string.common_ok),
                context.getString(R.string.common_cancel),
                RealNameDialogListener(context)
            )
        }
    }

    /**
     * Keeps the context it is given. OK opens the real-name flow through GameCardPhotoService, and
     * cancel does nothing.
     */
    class RealNameDialogListener(private val context: Context) : ConfirmDialogBase.ConfirmDialogCallback {
        override fun onCancel() {
        }

        override fun onOk() {
            DartsApi.getDartsNullable(GameCardPhotoService::class.java).toRealNameAuth(context)
        }
    }


    /**
     * 点歌
     */
    private fun upSeatAndOrderSongReal(songId: Int) {
        // A seated user's songId goes straight to each observer's onProgressChanged. Otherwise a
        // confirm dialog offers a seat, and the song is forwarded only after upSeat succeeds.
        // Cancel or a failed upSeat leaves the song unordered.
        if (ServiceLocator.get(ZensaTraCore::class.java).isInSeat(LoginUserHolder.getUid())) {
            KtvLib.observers.forEach {
                it.onProgressChanged(songId)
            }
        } else {
            dialogHelper().showOkCancelDialog("上座后才可进行点歌，是否上座？",
                    "上座", "取消", false,
                    object : ConfirmDialogBase.DefaultCallback() {
                        override fun onCancel() {
                            super.onCancel()
                        }

                        override fun onOk() {
                            DartsApi.getDartsNullable(ZensaTraCore::class.java)?.upSeat(lifecycleScope, LoginUserHolder.getUid(), 0, object :
                                UpSeatListener {
                                override fun onFailure() {
                                }

                                override fun onSuccess() {
                                    KtvLib.observers.forEach {
                                        it.onProgressChanged(songId)
                                    }
                                }
                            })
                        }
                    })
        }
    }

    /**
     * Maps view created to event1, data set up to event2 and data loaded to event3. The labels do
     * not follow the order in which the methods are declared.
     */
    class KtvLoadedSamplingCallback : KtvStateViewCallback {
        override fun onKTVStateViewCreated() {
            StatisticMonitorService.get(RoomKTVLoadedSampling::class.java).addEvent("event1")
        }

        override fun onKTVStateViewDataLoaded() {
            StatisticMonitorService.get(RoomKTVLoadedSampling::class.java).addEvent("event3")
        }

        override fun onKTVStateViewDataSetUp() {
            StatisticMonitorService.get(RoomKTVLoadedSampling::class.java).addEvent("event2")
        }
    }

    suspend fun openMic(request: Request2): Response2 {
        // A fresh chain is built for each call, with the permission-array interceptor first and
        // the real-name interceptor second, starting at index 0.
        val interceptors = mutableListOf<PermissionCheckInterceptor>()
        interceptors.add(PermissionArrayInterceptor())
        interceptors.add(RealNameAuthInterceptor())
        return PermissionCheckChain(
            index = 0,
            interceptors = interceptors,
            currentRequest = request
        ).proceed(request)
    }

    private fun onKaraokeStationPreCheck() {
        // Used on the dialog path: the real-name check runs first, then the station page opens.
        preCheckRealName {
            //全民k歌
            openKaraoStationReal(activity)
        }

    }


    /**
     * The no-remind path has no separate real-name pre-check; the chain in openMic already
     * contains RealNameAuthInterceptor.
     */
    private fun onKaraokeStationNoRemind() {
        Logger.i(TAG, "onKtvOpenKaraokeStationEvent ")
        //全民k歌
        openKaraoStationReal(activity)
    }


    /**
     * 申请权限后的点歌操作，调用链：
     * |  申请麦克风权限
     * |  实名审核
     * |  点歌
     */
    private fun upSeatAndOrderSongAfterPreCheck(args: OnUpseatAndOrderSongEventArgs) {
        // The permission dialog has already been granted by the time this runs, so only the
        // real-name step stands before the order.
        preCheckRealName {
            upSeatAndOrderSongReal(args.songId)
        }
    }

    private fun upSeatAndOrderSongNoRemind(args: OnUpseatAndOrderSongEventArgs) {
        // Reached from checkPermission, whose openMic chain includes the real-name interceptor, so
        // no separate real-name check runs here.
        upSeatAndOrderSongReal(args.songId)
    }
}
