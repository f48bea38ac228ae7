/*
 * Implements the KtvHost callbacks that the karaoke library uses to reach the host app. It reads
 * room and channel identity from RoomInfoHolder and ChannelInfoHolder, user and auth data from
 * login, auth and cache services, and seat lists from the ZensaTra core or the mic queue. It also
 * forwards user actions as EventCenter events and statistic events. Mic volume, ear monitor and
 * sound mix live in RoomDetailProvider: the setters write there, the getters read back, and
 * reportKtvDataToWellato reads them again through KtvLib.getBizApi(). Most lookups return a
 * default when a service is not registered.
 */
package com.yy.dreamer.baseroom.common.ktv

import micstate.MicOpenedEvent
import feedback.FeedbackService
import com.zalnelor.ktvlib.SimpleChannelInfo
import ktvmodel.SimpleUserInfo
import mic.MicService
import user.UserInfoCache
import activityutil.ActivityUnwrapper
import confirmdialog.ConfirmDialogBase
import servicelocator.ServiceLocator
import statistic.StatisticService
import skillcore.ZensaTraCore
import playerevent.PlayerEvent
import ktvevent.KtvOpenKaraokeStationEvent
import app.ktv.event.OnUpseatAndOrderSongEventArgs
import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.ImageView
import android.widget.Toast
import com.zalnelor.ktvlib.KtvHost
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvweb.JsModuleFactory
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.Image.ImageManager
import com.yy.common.util.AppContextHolder
import com.yy.core.auth.IAuthCore
import com.yy.core.consts.Env
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.AudioRouteService
import com.yy.dreamer.seltadex.biz.event.ChannelSeltaDexStatusEvent
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.ktv.KtvRoomSampling
import com.yy.dreamer.webview.jsapimodule.WebJsApiModule
import com.yy.hiidostatis.api.WellatoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.dreamer.baseapi.common.HostConfigHolder
import com.yy.mobile.dreamer.baseapi.model.store.StoreHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.RoomDetailInfoEvent
import com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory
import com.yy.mobile.plugin.fennero.core.media.MicRequestFactory
import com.yy.mobile.plugin.fennero.core.media.Request2
import com.yy.mobile.plugin.fennero.core.elvodex.ChannelMicQueueManager
import com.yy.mobile.plugin.fennero.core.room.ChannelInfoHolder
import com.yy.mobile.plugin.fennero.core.room.RoomInfoHolder
import com.yy.mobile.plugin.fennero.core.tuning.RoomDetailProvider
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.core.voicechanger.VoiceChangerApi
import com.yy.mobile.util.BaseNetworkUtils
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.GlobleActivityManager
import com.yy.udbauth.AuthSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Stateless bridge apart from the lazily built JS module factory. Every room, user and audio value
 * is fetched from shared holders or services on each call, so results follow whichever room is
 * current at that moment.
 */
internal class DreamerKtvLibBizApiImpl: KtvHost {
    /**
     * Builds the plain mic request only when the template manager reports a room that is neither
     * ZensaTra, mini-game nor KTV. In a KTV room, isKtvRoom is true, so the KTV variant is built.
     * Each lookup is asserted non-null, so ITemplateManager must be registered before this runs.
     */
    private fun openMicRequest(activity: Activity): Request2 {
        return if (!ServiceLocator.get(ITemplateManager::class.java)!!.isZensaTra && !ServiceLocator.get(ITemplateManager::class.java)!!.isMiniGameRoom && !ServiceLocator.get(ITemplateManager::class.java)!!.isKtvRoom) {
            MicRequestFactory.create(Request2.OPEN_MIC, activity)
        } else {
            MicRequestFactory.createKtv(Request2.OPEN_MIC, activity!!)
        }
    }
    /**
     * Selects voice changer 0 on an IO thread and observes on the main thread. Success and failure
     * are only logged. If VoiceChangerApi is absent or the call yields null, nothing is
     * subscribed. setSoundMix calls this before turning mixing on.
     */
    private fun resetVoiceChanger() {
        val mVoiceChangerApi: VoiceChangerApi? = DartsApi.getDartsNullable(VoiceChangerApi::class.java)
        mVoiceChangerApi?.setSelectVoiceChanger(0)?.let {
            it.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
                Logger.info("DreamerKtvLibBizApiImpl", "setSelectVoiceChanger result = $it")
            },{
                Logger.error("DreamerKtvLibBizApiImpl", "setSelectVoiceChanger onError", it)
            })
        }
    }
    /**
     * Created once per instance on first use, so getCustomJsFactory always hands back the same
     * factory object.
     */
    private val mJsModuleFactory by lazy {
        object : JsModuleFactory {
            /**
             * Wraps the activity in a single web JS API module. A null activity yields an empty
             * list rather than an error.
             */
            override fun createJsModules(activity: Activity?): List<KtvUiModule> {
                return activity?.let {
                    arrayListOf(KtvUiModule(WebJsApiModule(it)))
                } ?: emptyList()
            }
        }
    }
    /**
     * Records the statistic tagged with room, top and sub channel ids, then posts the
     * up-seat-and-order event carrying sid. It always reports the click as handled.
     */
    override fun clickSong(sid: Int): Boolean {
        val property1 = Property()
        property1.putString("room_id", RoomInfoHolder.getInstance().bizRoomId.toString())
        property1.putString("sid", RoomInfoHolder.getInstance().currentTopSid.toString())
        property1.putString("ssid", RoomInfoHolder.getInstance().currentSubSid.toString())
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60134905","n2212", property1)
        EventCenter.getInstance().sendEvent(OnUpseatAndOrderSongEventArgs(sid))
        return true
    }

    /**
     * The seat map size depends on the room kind. ZensaTra and KTV rooms give 9 keys (0..8), read
     * by index from the core's cached seat list. Other rooms give 8 keys (0..7), taken from the
     * mic queue. Any missing service, seat or user becomes uid 0.
     */
    override fun getCacheSeatList(): HashMap<Int, Long> {
        val result = HashMap<Int, Long>()
        if (RoomDetailInfoEvent.getInstance().isZensaTra || RoomDetailInfoEvent.getInstance().isKtvRoom) {
            val mZensaTraCore: ZensaTraCore? = DartsApi.getDartsNullable(ZensaTraCore::class.java)
            val cacheSeatListInfo = mZensaTraCore?.cacheSeatListInfo
            for (i in 0..8) {
                result[i] = cacheSeatListInfo?.get(i)?.uid ?: 0
            }
        } else {
            val mChannelMicQueueManager: ChannelMicQueueManager? = DartsApi.getDartsNullable(ChannelMicQueueManager::class.java)
            // Nulls are dropped before indexing, so later uids shift down. For example, a queue of
            // [101, null, 202] becomes {0:101, 1:202, 2..7:0}.
            val micQueue = mChannelMicQueueManager?.currentMicQueue?.filterNotNull() ?: emptyList()
            for (i in 0..7) {
                result[i] = if (i < micQueue.size) micQueue[i].toLong() else 0
            }
        }
        return result
    }

    override fun getContext(): Context {
        return AppContextHolder.getInstance().appContext
    }

    /**
     * Builds a fresh snapshot from RoomInfoHolder on every call. Later room changes do not update
     * a snapshot already returned.
     */
    override fun getCurrentSimpleChannelInfo(): SimpleChannelInfo =
        SimpleChannelInfo(RoomInfoHolder.getInstance().currentTopSid,
        RoomInfoHolder.getInstance().currentSubSid,
        RoomInfoHolder.getInstance().currentTopASid,
        RoomInfoHolder.getInstance().roomOwnerUid,
        RoomInfoHolder.getInstance().currentChannelInfo.channelTopName,
        RoomInfoHolder.getInstance().currentChannelInfo.channelName,
        RoomInfoHolder.getInstance().currentRoomLogo,
        RoomInfoHolder.getInstance().currentChannelInfo.templateid
    )

    override fun getCustomJsFactory(): JsModuleFactory {
        return mJsModuleFactory
    }

    override fun getFirstMicUid(): Long {
        return KtvInitHelper.getFirstMicUid()
    }

    override fun getHdid(context: Context?): String {
        return WellatoSDK.instance().getHdid(context)
    }

    /**
     * Fixed identity and version headers come first. Hdid headers are added only when
     * BaseNetworkUtils.needHdid is set.
     */
    override fun getHttpHeader(): Map<String, String> {
        val header = HashMap<String, String>()
        header["YYHeader-Uid"] = LoginUserHolder.getUid().toString()
        header["YYHeader-Platform"] = "1"
        header["YYHeader-Ticket"] = AuthSDK.getWebToken()
        header["YYHeader-Sid"] = RoomInfoHolder.getInstance().currentTopSid.toString()
        header["YYHeader-Ssid"] = RoomInfoHolder.getInstance().currentSubSid.toString()
        header["YYHeader-Market"] = "official"
        header["YYHeader-Version"] = VersionUtil.getLocalVer(AppContextHolder.getInstance().getAppContext()).versionNameWithoutSnapshot
        header["YYHeader-Sdk"] = Build.VERSION.RELEASE
        if (BaseNetworkUtils.needHdid) {
            header["YYHeader-y0"] = getHdid(getContext())
            header["x-fts-hdid"] = getHdid(getContext())
        }
        header["x-fts-platform"] = "3"
        header["x-fts-host-name"] = HostConfigHolder.instance.hostName()
        header["x-fts-host-version"] = VersionUtil.getLocalVer(AppContextHolder.getInstance().getAppContext()).versionNameWithoutSnapshot
        // The store headers are applied last, so they overwrite any earlier key with the same
        // name. Entries whose key is not a String are skipped, and null values become empty
        // strings.
        StoreHolder.state.headers?.forEach {
            (it.key as? String)?.let { key ->
                header[key] = it.value?.toString() ?: ""
            }
        }
        return header
    }

    override fun getLoginUid(): Long {
        return LoginUserHolder.getUid()
    }

    /**
     * Returns null when the cache service is missing or the uid has no cached entry. It does not
     * fetch the user from elsewhere.
     */
    override fun getSimpleUserInfo(uid: Long): SimpleUserInfo? {
        return DartsApi.getDartsNullable(UserInfoCache::class.java)?.getCacheUserInfo(uid)?.let {
            SimpleUserInfo(uid, it.nick, it.avatar, it.gender, it.yyno)
        }
    }

    /**
     * Falls back to 100 when the provider is absent or reports no volume.
     */
    override fun getVoiceProgress(): Int {
        return ServiceLocator.get(RoomDetailProvider::class.java)?.getMicVolume()?:100
    }

    /**
     * Returns an empty string when IAuthCore is not registered or yields null.
     */
    override fun getWebToken(): String {
        var webToken = ""
        val auth = DartsApi.getDartsNullable(IAuthCore::class.java)
        webToken = auth?.getWebToken() ?: ""
        return webToken
    }

    override fun getWebUAExtra(): String {
        val localVer = VersionUtil.getLocalVer(AppContextHolder.getInstance().getAppContext())
        // The second field concatenates the whole localVer object through its string form. The
        // appid field is appended as the literal text shown.
        return " Peiwan,YY(ClientVersion:" + localVer.versionNameWithoutSnapshot + ",ClientVerCode:" + localVer + ",appid:" + "APP_ID" + ")"
    }

    override fun hasSingerPower(uid: Long): Boolean {
        return KtvInitHelper.getSeatFactory()?.hasSingerPower(uid) ?: false
    }

    /**
     * The log line is written for every model, but only models 2, 3 and 4 map to an event id. Any
     * other model returns early and sends nothing. The status argument goes out as swth_ste.
     */
    override fun hiddoClickSingModel(model: Int, status: Int) {
        Logger.info("DreamerKtvLibBizApiImpl", "hiddoClick model=$model")
        val property1 = Property()
        property1.putString("room_id", RoomInfoHolder.getInstance().bizRoomId.toString())
        property1.putString("sid", RoomInfoHolder.getInstance().currentTopSid.toString())
        property1.putString("ssid", RoomInfoHolder.getInstance().currentSubSid.toString())
        property1.putString("swth_ste", status.toString())
        val id: String = when (model) {
            2 -> {
                "60134900"
            }
            3 -> {
                "60134901"
            }
            4 -> {
                "60134902"
            }
            else -> {
                return
            }
        }
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic(id, "n2212", property1)
    }

    override fun isAiDeNoiseLibAndResLoaded(): Boolean {
        return DartsApi.getDartsNullable(MicService::class.java)?.isAiDeNoiseLibAndResLoaded ?: false
    }

    /**
     * Checks admin rights against the top and sub channel ids of ChannelInfoHolder's current
     * channel, not RoomInfoHolder's.
     */
    override fun isChannelAdmin(): Boolean {
        return ChannelInfoHolder.getInstance().channelManager.isChannelAdmin(ChannelInfoHolder.getInstance().currentChannelInfo.topSid, ChannelInfoHolder.getInstance().currentChannelInfo.subSid)
    }

    override fun isChannelOW(): Boolean {
        return ChannelInfoHolder.getInstance().channelManager.isChannelOW(ChannelInfoHolder.getInstance().currentChannelInfo.topSid, ChannelInfoHolder.getInstance().currentChannelInfo.subSid)
    }

    override fun isDebuggable(): Boolean {
        return AppContextHolder.getInstance().isDebuggable()
    }

    override fun isEarMonitor(): Boolean {
        return ServiceLocator.get(RoomDetailProvider::class.java)?.isEarMonitor ?: false
    }

    /**
     * Asserts MicService is registered. Unlike the other service lookups here, there is no default
     * value.
     */
    override fun isMicOpen(): Boolean {
        return DartsApi.getDartsNullable(MicService::class.java)!!.isOpenMic
    }

    /**
     * The answer comes from meIsManager on the seat factory, so it describes the logged-in user
     * rather than the uid argument. It is false when no seat factory exists.
     */
    override fun isRoomManager(uid: Long): Boolean {
        return KtvInitHelper.getSeatFactory()?.meIsManager() ?: false
    }

    override fun isSoundMix(): Boolean {
        return ServiceLocator.get(RoomDetailProvider::class.java)?.isSoundMix ?: false
    }

    /**
     * Any service setting other than Product counts as a test environment.
     */
    override fun isTestEnv(): Boolean {
        return Env.getInstance().svcSetting != Env.SvcSetting.Product
    }

    override fun loadBlurImage(imageView: ImageView, url: String) {
        ImageManager.instance().loadImage(url,
            imageView, null,
            com.yy.mobile.blur.BlurTransform(30, 3), 0, 0)
    }

    /**
     * A cached user gets their avatar loaded, with the default drawable as both placeholder and
     * error image. Without a cache entry, the default drawable is set directly.
     */
    override fun loadUserAvatar(imageView: ImageView, uid: Long) {
        val mUserInfoCache = DartsApi.getDartsNullable(UserInfoCache::class.java)
        val u = mUserInfoCache?.getCacheUserInfo(uid)
        if (u != null) {
            val defualting = R.drawable.defult_default_user_avatar_women
            ImageManager.instance().loadAvatar(u.avatar, imageView, defualting, defualting, true)
        }else {
            imageView.setImageResource(R.drawable.defult_default_user_avatar_women)
        }
    }

    override fun onPlayerEvent(typeForOnPlayerEvent: Int, arg1: Int, arg2: Int) {
        EventCenter.getInstance().sendEvent(PlayerEvent(typeForOnPlayerEvent, arg1, arg2))
    }

    /**
     * The activity argument is not passed on. The station opening is left to whoever handles the
     * event.
     */
    override fun openKaraokeStation(act: Activity) {
        EventCenter.getInstance().sendEvent(KtvOpenKaraokeStationEvent())
    }

    /**
     * Runs in a GlobalScope coroutine, so this call returns before the mic is opened. If there is
     * no current activity, the coroutine ends without opening anything or showing a toast.
     */
    override fun openMicForKtv(micVolume: Int, needToast: Boolean) {
        GlobalScope.launch {
            Logger.info("DreamerKtvLibBizApiImpl", "openMicForKtv call")
            val currentActivity = GlobleActivityManager.getCurrentActivity() ?: return@launch
            val micOpener = ServiceLocator.get(MicOpenerFactory::class.java)!!.create(listOf())
            val result = micOpener!!.openMic(openMicRequest(currentActivity))
            Logger.info("DreamerKtvLibBizApiImpl", "MicButtonCloseState onClick result $result")
            // Code 1 counts as success. It posts the mic-opened and status events and applies
            // micVolume as the virtual mic volume whether or not needToast is set. Codes -1 and -2
            // show fixed resource messages. Any other code shows the result's message, or the
            // generic failure text when the message is null or blank.
            when(result.code) {
                1 -> {
                    if (needToast) ToastUtil.show(R.string.mic_has_been_opened, Toast.LENGTH_SHORT)
                    EventCenter.getInstance().sendEvent(MicOpenedEvent())
                    EventCenter.getInstance().sendEvent(ChannelSeltaDexStatusEvent())
                    DartsApi.getDartsNullable(MicService::class.java)?.setVirtualMicVolume(micVolume)
                }
                -1 -> {
                    // string resource id
                    if (needToast) ToastUtil.show(1057554462, Toast.LENGTH_SHORT)
                }
                -2 -> {
                    // string resource id
                    if (needToast) ToastUtil.show(1057554460, Toast.LENGTH_SHORT)
                }
                else -> {
                    if (needToast) {
                        val message = result.message
                        if (!message.isNullOrBlank()) {
                            ToastUtil.show(message, Toast.LENGTH_SHORT)
                        }else {
                            ToastUtil.show(R.string.open_failed, Toast.LENGTH_SHORT)
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects room ids, the audio route and current KTV audio settings, then sends one
     * KtvRoomSampling record. The builder calls set room, song, audio and report fields before
     * sendToDataPool.
     */
    override fun reportKtvDataToWellato(
        songId: Long,
        songType: Int,
        songName: String,
        singMode: Int,
        status: Int,
        remark: String,
        quitSource: Int
    ) {
        val roomId = RoomInfoHolder.getInstance().bizRoomId.toString()
        val sid = RoomInfoHolder.getInstance().currentTopSid.toString()
        val subSid = RoomInfoHolder.getInstance().currentSubSid.toString()
        val route = ServiceLocator.get(AudioRouteService::class.java).audioRoute
        val ktvLib = KtvLib
        // The voice volume is read back through the library's biz API, which reaches
        // getVoiceProgress. It is -1 when no biz API is set.
        val voice = ktvLib.getBizApi()?.getVoiceProgress() ?: -1
        val bgm = ktvLib.getBgVolume()
        // The effect value is 1 whenever sound mix is on. Otherwise the library's sound effect
        // model is used only when it is above 1. For example, model 1 gives 0 and model 3 gives 3.
        val effect = if (ktvLib.getBizApi()?.isSoundMix() == true) {
            1
        }else {
            ktvLib.getSoundEffectModel().let {if (it > 1) it else 0}
        }
        // The ear monitor state is encoded as 1 for on and 0 for off.
        val isEarMonitor = if (ktvLib.getBizApi()?.isEarMonitor() == true) 1 else 0
        StatisticMonitorService.get(KtvRoomSampling::class.java)
            .setRoomInfo(roomId,sid, subSid)
            .setSongInfo(songType, songName, songId, singMode)
            .setKtvExt(route, voice, bgm, effect, isEarMonitor)
            .setReportExt(status, remark, quitSource)
            .sendToDataPool()
        Logger.info("DreamerKtvLibBizApiImpl", "reportKtvDataToWellato")
    }

    /**
     * Prefixes the remark with a fixed contact tag and label, then submits it as feedback using
     * the library's context, with an empty second string and null last argument.
     */
    override fun reportLogFromKtv(remark: String) {
        Logger.info("DreamerKtvLibBizApiImpl", "reportLogFromKtv")
        val content = String.format(
            "[contact:%s] %s",
            "Ktv反馈后台",
            "【Ktv反馈后台】$remark"
        )
        ServiceLocator.get(FeedbackService::class.java).sendFeedback(KtvLib.context, content, "", null)
    }

    override fun sendEventStatistic(eventId: String, label: String, properties: Map<String, String>) {
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic(eventId, label, properties)
    }

    /**
     * The toast and the stats report happen even when RoomDetailProvider is absent and nothing was
     * actually changed.
     */
    override fun setEarMonitor(isMonitor: Boolean) {
        ServiceLocator.get(RoomDetailProvider::class.java)?.let {
            it.setEarMonitor(isMonitor)
        }
        ToastUtil.show(if(isMonitor) "已开启，带上有线耳机后可以听到自己的声音" else "已关闭耳返")
        val repotMap = mutableMapOf<String, String>().also {
            // The switch state is inverted relative to the flag: enabling reports "0" and
            // disabling reports "1".
            it["swth_ste"] = if(isMonitor) "0" else "1"
        }
        ChannelStatsUtil.report("0005",repotMap)
    }

    /**
     * Sing models 2, 3 and 4 force sound mix off. Any other model leaves the mix setting as it is.
     */
    override fun setSingModel(model: Int) {
        if (model == 2 || model == 3 || model == 4) {
            ServiceLocator.get(RoomDetailProvider::class.java)?.let {
                it.setSoundMix(false)
            }
        }
    }

    /**
     * Turning mixing on while a voice changer is active needs confirmation. On OK, the voice
     * changer is reset first and then mixing is enabled. Without a current activity, no dialog is
     * shown and mixing stays unchanged.
     */
    override fun setSoundMix(isMix: Boolean) {
        if (isMix) {
            val mVoiceChangerApi: VoiceChangerApi? = DartsApi.getDartsNullable(VoiceChangerApi::class.java)
            if (mVoiceChangerApi != null && mVoiceChangerApi.hasActiveVoiceChanger()) {
                GlobleActivityManager.getCurrentActivity()?.let {
                    ActionSheetDialog(ActivityUnwrapper.unwrap(it)).showOkCancelDialog("进行混响后将会取消变声效果","确认","取消",true,object : ConfirmDialogBase.ConfirmDialogCallback{
                        override fun onCancel() {
                            Logger.info("DreamerKtvLibBizApiImpl", "setSoundMix confirm dialog onCancel")
                        }

                        override fun onOk() {
                            Logger.info("DreamerKtvLibBizApiImpl", "setSoundMix confirm dialog onOk")
                            resetVoiceChanger()
                            ServiceLocator.get(RoomDetailProvider::class.java)?.let { it.setSoundMix(true) }
                            ToastUtil.show("已开启混响")
                        }
                    })
                }
            }else {
                // With no active voice changer, or no VoiceChangerApi, mixing is enabled at once.
                ServiceLocator.get(RoomDetailProvider::class.java)?.let { it.setSoundMix(true) }
                ToastUtil.show("已开启混响")
            }
        }else {
            ServiceLocator.get(RoomDetailProvider::class.java)?.let { it.setSoundMix(false) }
            ToastUtil.show("已关闭混响")
        }
        // The report is sent as soon as this method runs, before any dialog answer. Requesting mix
        // on reports "0" even if the user later cancels. The same inverted encoding as the ear
        // monitor report is used.
        val repotMap = mutableMapOf<String, String>().also {
            it["swth_ste"] = if(isMix) "0" else "1"
        }
        ChannelStatsUtil.report("0004", repotMap)
    }

    /**
     * The progress value is passed straight to setMicVolume without range checks. Nothing happens
     * when the provider is absent.
     */
    override fun setVoiceProgress(progress: Int) {
        ServiceLocator.get(RoomDetailProvider::class.java)?.let {
            it.setMicVolume(progress)
        }
    }

    /**
     * Sends the skip-end statistic with the same room, top and sub channel properties used by
     * clickSong.
     */
    override fun skipEndClick() {
        val property1 = Property()
        property1.putString("room_id", RoomInfoHolder.getInstance().bizRoomId.toString())
        property1.putString("sid", RoomInfoHolder.getInstance().currentTopSid.toString())
        property1.putString("ssid", RoomInfoHolder.getInstance().currentSubSid.toString())
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60135329", "n2212", property1)
    }

    /**
     * Mirrors skipEndClick with its own event id for the start of a skip.
     */
    override fun skipStartClick() {
        val property1 = Property()
        property1.putString("room_id", RoomInfoHolder.getInstance().bizRoomId.toString())
        property1.putString("sid", RoomInfoHolder.getInstance().currentTopSid.toString())
        property1.putString("ssid", RoomInfoHolder.getInstance().currentSubSid.toString())
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60135328", "n2212", property1)
    }
}
