package host

import channel.ChannelInfoManager
import com.example.configcenter.Publess
import com.yy.android.sniper.api.darts.Darts
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.darts.DartsTransfer
import com.yy.common.util.AppContextHolder
import com.yy.core.channel.ChannelInfo
import app.ktv.api.ZensaTraApiRegistry
import com.yy.core.yyp.smart.SmartFlyper
import com.duowan.mobile.lifecycle.channel.ChannelHub
import com.yy.dreamer.zensatra.core.ZensaTraCoreImpl
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameCenterInfo
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.yy.dreamer.plugin.liveanchorapi.AldaVexApi
import com.yy.dreamer.plugin.liveanchorapi.AnchorScreens
import com.yy.dreamer.plugin.liveanchorapi.CameraApi
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import com.yy.dreamer.plugin.liveanchorapi.OperaControlModel
import com.yy.dreamer.zensatra.live.LantaRenSeatYypRepo
import com.yy.dreamer.zensatra.live.SeatApi
import com.yy.mobile.plugin.PluginTaskHelper
import com.yy.mobile.plugin.fennero.core.api.IGalraTraApi
import com.yy.mobile.plugin.fennero.core.pk.MidaTiaApi
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixCore
import com.yy.mobile.plugin.manager.DreamerPlugin
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.ylink.bridge.CoreApiManager
import effectshield.ShieldBgEffectService
import micqueue.ChannelMicQueueManager
import plugintabs.IPluginTabsCoreDelegate
import servicelocator.ServiceLocator
import zensatra.registry.ModelRegistry
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import decoration.UserDecorationApi
import roominfo.RoomDetailInfo
import roominfo.RoomInfoApi
import roomserver.RoomServer
import skillcore.ZensaTraCore
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import seat.DartsSeatService
import quadelio.EffectSeatInfo
import audit.AuditConfigService
import service.ServiceRegistry
import tv.athena.live.channel.ChannelService
import tv.athena.live.channel.IChannelService
import tv.athena.util.DebugConfig

/**
 * Stand-in for the host services that the room screen sets up for the plug-in: the current
 * channel (Darts, ServiceRegistry), room info, room template, user decorations, the room's seat
 * service (DartsSeatService, answered from the seat core), the audit switches and the gift
 * panel's state (Darts), the plug-in's YYP API
 * table (registered with SmartFlyper as the host does), the config centre, and the one mapping of
 * the zensatra Darts proxy that is built (ZensaTraCore -> ZensaTraCoreImpl, created and told so as
 * the proxy does) until that proxy is in the build, and the plug-in's channel models
 * (zensatra/registry/ModelRegistry.registerAll, which the plug-in's start will call); the
 * live-anchor plug-in and the host parts the compere's live uses (startLive).
 */
object HostServices {
    const val TEST_UID = 10_001L
    const val ROOM_ID = 5_000_001L

    val channelInfoManager = ChannelInfoManager()
    val roomInfoApi = RoomInfoApi()
    val templateManager = ITemplateManager()
    val userDecorationApi = UserDecorationApi()

    private val seatCoreDarts = Darts(false) { ZensaTraCoreImpl() }

    /** The host's audit switches. */
    val auditConfig = AuditConfigService()

    /** The gift library's panel state, as the host loads the library. */
    val giftPanelState = EffectSeatInfo()

    /** The host's channel service (the channel the user is in). */
    val channelService = ChannelService()

    /** The host's seat service of the current room, answered from the room's seat core. */
    private val seatService = object : DartsSeatService {
        private fun core(): ZensaTraCore? = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        override fun isInSeat(uid: Long) = core()?.isInSeat(uid) == true
        override fun hasManagerPower(uid: Long) = ZensaTraManagerCore.hasManagerPower(uid)
        override fun meIsCompere() = core()?.meIsCompere() == true
    }

    /** The plug-in's protocol API table. */
    private val apiTable = ZensaTraApiRegistry()

    fun start(activity: android.app.Activity) {
        ToastUtil.context = activity.application
        DebugConfig.sAppContext = activity.application
        AppContextHolder.getInstance().setContext(activity)
        DartsApi.register(ChannelInfoManager::class.java, Darts(false) { channelInfoManager })
        DartsApi.register(RoomInfoApi::class.java, Darts(false) { roomInfoApi })
        DartsApi.register(ITemplateManager::class.java, Darts(false) { templateManager })
        DartsApi.register(UserDecorationApi::class.java, Darts(false) { userDecorationApi })
        DartsApi.register(DartsSeatService::class.java, Darts(false) { seatService })
        DartsApi.register(EffectSeatInfo::class.java, Darts(false) { giftPanelState })
        DartsApi.register(AuditConfigService::class.java, Darts(false) { auditConfig })
        ServiceRegistry.register(ChannelInfoManager::class.java, channelInfoManager)
        ServiceRegistry.register(IChannelService::class.java, channelService)
        SmartFlyper.registerLocator(apiTable)
        Publess.ready()
        DartsApi.register(ZensaTraCore::class.java, seatCoreDarts)
        val core = seatCoreDarts.dartsInstance as DartsTransfer
        if (core.state.compareAndSet(false, true)) core.onDartsCreated()
        // The plug-in's channel models, registered where the plug-in's start will register them
        // (the template issue 17 moves this call there).
        ModelRegistry.instance.registerAll()
        startLive(activity)
    }

    /** The host's PK module, followed for the joined room. */
    val seltaLixCore = SeltaLixCore()

    /** The host's cross-room PK state. */
    val midaTia = MidaTiaApi()

    /** The host's room swipe/back API. */
    val galraTra = IGalraTraApi()

    /**
     * The live-anchor plug-in (its starter factory and screens, activated), the host's PK module,
     * mic queue, swipe/back API, tabs core, effect shield and activity tracker that the compere's
     * live uses, and the live's seat API of the zensatra Darts proxy until that proxy builds.
     */
    private fun startLive(activity: android.app.Activity) {
        YYActivityManager.track(activity.application)
        DartsApi.register(OperaControlModel::class.java, Darts(false) { OperaControlModel() })
        DartsApi.register(AldaVexApi::class.java, Darts(false) { anchorScreens })
        DartsApi.register(SeltaLixApi::class.java, Darts(false) { seltaLixCore })
        DartsApi.register(SeltaLixCore::class.java, Darts(false) { seltaLixCore })
        DartsApi.register(MidaTiaApi::class.java, Darts(false) { midaTia })
        DartsApi.register(ShieldBgEffectService::class.java, Darts(false) { shieldBgEffect })
        DartsApi.register(ChannelMicQueueManager::class.java, Darts(false) { micQueue })
        DartsApi.register(IPluginTabsCoreDelegate::class.java, Darts(false) { tabsCore })
        DartsApi.register(SeatApi::class.java, Darts(false) { liveSeatApi })
        ServiceLocator.register(CameraApi::class.java, LiveApiRegistry)
        CoreApiManager.getInstance().register(IGalraTraApi::class.java, galraTra)
        PluginTaskHelper.activate(DreamerPlugin.DreamerMelveTec)
    }

    private val anchorScreens = AnchorScreens()
    private val shieldBgEffect = ShieldBgEffectService()
    private val micQueue = ChannelMicQueueManager()
    private val tabsCore = IPluginTabsCoreDelegate()
    private val liveSeatApi = LantaRenSeatYypRepo()

    /**
     * The host's channel and room state just before it posts the join event. The room server
     * replacement holds the start's room, owned by the test user, unless a test opened it first.
     */
    fun joined(topSid: Long, subSid: Long) {
        if (RoomServer.room(subSid) == null) RoomServer.openRoom(topSid, subSid, ROOM_ID, TEST_UID)
        channelInfoManager.currentChannelInfo = ChannelInfo(topSid, subSid)
        channelService.join(topSid, subSid)
        roomInfoApi.roomId = RoomServer.room(subSid)!!.roomId
        roomInfoApi.cachedRoomDetailInfo = RoomDetailInfo(roomInfoApi.roomId)
        seltaLixCore.join(subSid)
        GameCenterDispatcher.instance.onGameInfo(GameInfoCast(GameCenterInfo(roomInfoApi.roomId)))
    }
}
