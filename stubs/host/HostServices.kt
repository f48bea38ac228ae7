package host

import channel.ChannelInfoManager
import com.example.configcenter.Publess
import com.yy.android.sniper.api.darts.Darts
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.darts.DartsFactory
import com.yy.common.util.AppContextHolder
import com.yy.core.channel.ChannelInfo
import app.ktv.api.DreamerBaseCommonApiRegistry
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
import com.yy.dreamer.minigame.seat.data.core.SollaTorDataSource
import com.yy.dreamer.minigame.seat.data.core.SollaTorImpl
import service.ServiceRegistry
import tv.athena.live.channel.ChannelService
import tv.athena.live.channel.IChannelService
import tv.athena.util.DebugConfig
import navigation.StoreState as RoomNavigator

/**
 * Stand-in for the host services that the room screen sets up for the plug-in: the current
 * channel (Darts, ServiceRegistry), room info, room template, user decorations, the room's seat
 * service (DartsSeatService, answered from the seat core), the audit switches and the gift
 * panel's state (Darts), the plug-in's YYP API
 * table (registered with SmartFlyper as the host does), the config centre, and the plug-in's two
 * Darts factory proxies, loaded by name; the live-anchor plug-in and the host parts the compere's
 * live uses (startLive).
 */
object HostServices {
    const val TEST_UID = 10_001L
    const val ROOM_ID = 5_000_001L

    /** The plug-in's Darts factory proxies, which the host's Darts loads by name. */
    private val DARTS_FACTORIES = listOf(
        "com.yy.android.sniper.apt.darts.zensatra\$\$\$DartsFactory\$\$\$proxy",
        "com.yy.android.sniper.apt.darts.dreamerbaseroom\$\$\$DartsFactory\$\$\$proxy"
    )

    val channelInfoManager = ChannelInfoManager()
    val roomInfoApi = RoomInfoApi()
    val templateManager = ITemplateManager()
    val userDecorationApi = UserDecorationApi()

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

    // the host's room switches, mic queue, role badges, navigation and app switches
    val switchConfig = com.yy.mobile.plugin.fennero.core.plugins.switchplugin.VoiceChangerService()
    val micQueue = micqueue.ChannelMicQueueManager()
    val roleBadges = com.yy.mobile.plugin.fennero.core.api.FenneRoUtils()
    val navigation = com.yy.mobile.ylink.bridge.coreapi.DreamerNavigationUtilApi()
    val appSwitches = pcpsu.PcPsuApi()
    /** The gift library's gift data of the room. */
    val giftData = com.solvario.giftlib.core.data.GiftData()
    /** The host's follow service (skill top). */
    val focusService = focusapi.StoreState()
    /** The host's audio-effect service (the PC room's music float). */
    val liveStreamService = app.meltavo.callback.LiveStreamService()
    // the host services that the KTV room's host (DreamerKtvLibBizApiImpl), its container
    // and seats call
    /** The host's svc channel (one for the process: the KTV protocol watches the one it finds first). */
    val proto = com.bratevik.api.ProtoMgr()
    val thunderEngine = tv.athena.live.thunderapi.AthThunderEngine()
    val micService = mic.MicService()
    val audioRouteService = com.yy.dreamer.plugin.liveanchorapi.AudioRouteService()
    val micOpener = com.yy.dreamer.plugin.liveanchorapi.MicOpener()
    val realNameApi = realname.RealNameApi()
    val gameCardPhotoService = gamecard.GameCardPhotoService()
    val previewPlayer = playback.RoomDetailProvider()
    val ktvTuning = com.yy.mobile.plugin.fennero.core.tuning.RoomDetailProvider()
    val voiceChangerApi = com.yy.mobile.plugin.fennero.core.voicechanger.VoiceChangerApi()
    val userInfoCache = user.UserInfoCache()
    val statisticService = statistic.StatisticService()

    private fun startKtvServices(activity: android.app.Activity) {
        com.yy.peiwan.util.GlobleActivityManager.register(activity.application)
        ServiceRegistry.register(com.bratevik.api.IProtoMgr::class.java, proto)
        ServiceRegistry.register(tv.athena.live.thunderapi.IAthThunderEngineApi::class.java, thunderEngine)
        DartsApi.register(mic.MicService::class.java, Darts(false) { micService })
        DartsApi.register(com.yy.dreamer.plugin.liveanchorapi.AudioRouteService::class.java, Darts(false) { audioRouteService })
        DartsApi.register(com.yy.dreamer.plugin.liveanchorapi.MicOpener::class.java, Darts(false) { micOpener })
        DartsApi.register(realname.RealNameApi::class.java, Darts(false) { realNameApi })
        DartsApi.register(gamecard.GameCardPhotoService::class.java, Darts(false) { gameCardPhotoService })
        DartsApi.register(com.yy.mobile.plugin.fennero.core.voicechanger.VoiceChangerApi::class.java, Darts(false) { voiceChangerApi })
        DartsApi.register(user.UserInfoCache::class.java, Darts(false) { userInfoCache })
        DartsApi.register(statistic.StatisticService::class.java, Darts(false) { statisticService })
        DartsApi.register(com.yy.core.auth.IAuthCore::class.java, Darts(false) { com.yy.core.auth.IAuthCore() })
        servicelocator.ServiceLocator.register(playback.RoomDetailProvider::class.java, previewPlayer)
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.tuning.RoomDetailProvider::class.java, ktvTuning)
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory::class.java, com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory())
        servicelocator.ServiceLocator.register(feedback.FeedbackService::class.java, feedback.FeedbackService())
        servicelocator.ServiceLocator.register(voicechanger.VoiceChangerService::class.java, voicechanger.VoiceChangerService())
    }
    /** The room's game as the host's game centre knows it (mini-game rooms), or null. */
    var roomGame: com.duowan.mobile.dispatcher.model.RoomSubInfo? = null

    /** The host's mini-game engine plug-in (one per start). */
    var miniGameEngine = minigameplugin.EventCenter()
        private set

    /** The plug-in's protocol API table. */
    private val apiTable = ZensaTraApiRegistry()

    /** The plug-in's dreamer-base-common API table (the play-config broadcast). */
    private val commonApiTable = DreamerBaseCommonApiRegistry()

    /** The mic-welcome effect's subscription to the seat core's up-seat events. */
    private var upSeatWelcome: io.reactivex.disposables.Disposable? = null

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
        SmartFlyper.registerLocator(commonApiTable)
        Publess.ready()
        // the plug-in's Darts factory proxies, loaded by name as the host's Darts does
        // (the seat core is created and told so here)
        DARTS_FACTORIES.forEach { DartsApi.registerFactory(Class.forName(it).getDeclaredConstructor().newInstance() as DartsFactory) }
        // the host's room switches, mic queue, role badges, navigation and app switches
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.plugins.switchplugin.VoiceChangerService::class.java, switchConfig)
        servicelocator.ServiceLocator.register(micqueue.ChannelMicQueueManager::class.java, micQueue)
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.api.FenneRoUtils::class.java, roleBadges)
        servicelocator.ServiceLocator.register(com.yy.mobile.ylink.bridge.coreapi.DreamerNavigationUtilApi::class.java, navigation)
        DartsApi.register(pcpsu.PcPsuApi::class.java, Darts(false) { appSwitches })
        servicelocator.ServiceLocator.register(com.yy.core.auth.IAuthCore::class.java, com.yy.core.auth.IAuthCore())
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.config.IRoomBizIdentityFactory::class.java, com.yy.mobile.plugin.fennero.core.config.IRoomBizIdentityFactory())
        servicelocator.ServiceLocator.register(com.solvario.giftlib.core.data.GiftData::class.java, giftData)
        servicelocator.ServiceLocator.register(quadelio.EffectSeatInfo::class.java, giftPanelState)
        // Chat input, game card: the host app's identity and the room's game-card core
        // (a new one for each room, with no cool-down running)
        servicelocator.ServiceLocator.register(HostInfo::class.java, HostInfo())
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.plugins.gameplugin.ChannelOnlineCountEvent::class.java,
            com.yy.mobile.plugin.fennero.core.plugins.gameplugin.ChannelOnlineCountEvent())
        // skill top: the host's follow and mp4 gift services, its mic queue (seat orders
        // from the seat core), and its mic-welcome effect told of each user the seat core seats
        servicelocator.ServiceLocator.register(focusapi.StoreState::class.java, focusService)
        DartsApi.register(com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.Mp4GiftService::class.java,
            Darts(false) { com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.Mp4GiftService() })
        micseat.VoiceChangerService.micQueueManager = object : micseat.VoiceChangerService.ChannelMicQueueManager {
            override fun getSeatOrder(uid: Long) = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.getSeatOrder(uid) ?: -1
        }
        // one subscription for the process (each room start used to add another, so that a later
        // room played each welcome once per earlier start)
        upSeatWelcome?.dispose()
        upSeatWelcome = com.yy.mobile.EventCenter.getInstance().observe(events.webview.ZensaTraUpSeatEvent::class.java).subscribe { up ->
            val nick = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.cacheSeatListInfo?.values
                ?.firstOrNull { it.uid == up.uid }?.nick ?: "用户${up.uid}"
            com.yy.mobile.plugin.fennero.ui.components.micwelcome.MicWelcomeEffectManager.welcome(up.uid, nick)
        }
        // skill top: the compere greet tool's entry, which the float buttons look up
        DartsApi.register(greet.GreetCoreDelegate::class.java, Darts(false) { greet.GreetCoreDelegate() })
        // Music: the host's audio-effect service
        DartsApi.register(app.meltavo.callback.LiveStreamService::class.java, Darts(false) { liveStreamService })
        startLive(activity)
        startKtvServices(activity)
        // the mini-game engine
        miniGameEngine = minigameplugin.EventCenter()
        ServiceLocator.register(minigameplugin.EventCenter::class.java, miniGameEngine)
        // seat panel: the host's image loader, card report, grab-hat game (the effect
        // shield and PK come with the live's, below), seat-emoji and user-card services
        servicelocator.ServiceLocator.register(imageloader.ImageLoader::class.java, imageloader.ImageLoader())
        servicelocator.ServiceLocator.register(funapi.IFunApi::class.java, funapi.IFunApi())
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.lantaren.grabhat.ChannelMicQueueManager::class.java,
            com.yy.mobile.plugin.fennero.core.lantaren.grabhat.ChannelMicQueueManager())
        com.yy.mobile.ylink.bridge.CoreApiManager.getInstance().register(
            com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi::class.java, com.yy.mobile.plugin.fennero.core.api.ChannelSeltaDexPanel())
        com.yy.mobile.ylink.bridge.CoreApiManager.getInstance().register(
            com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi::class.java, com.yy.mobile.plugin.fennero.core.api.ChannelUserCardApi())
        startUgc()
        startUgcSeats() // the UGC seats
        // the host's free-gift service, a new one per room.
        freeGift = com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNoManager()
        DartsApi.register(com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNoManager::class.java, Darts(false) { freeGift })
        // Gift panel: the host's gift-effect screen service and confession receiver.
        DartsApi.register(com.yy.dreamer.starlight.ChannelMicQueueManager::class.java, Darts(false) { giftScreen })
        CoreApiManager.getInstance().register(com.yy.mobile.plugin.fennero.core.api.IConfessionReceiver::class.java, confessionReceiver)
        startMenuServices()
        // Compat component: the host's mic opener factory, also as Darts hands it out
        DartsApi.register(com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory::class.java,
            Darts(false) { ServiceLocator.get(com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory::class.java) })
        // and (the deprecated bottom bar's seat button) its mic control centre
        ServiceLocator.register(com.yy.mobile.plugin.fennero.core.media.IMicControlCenterCreator::class.java,
            com.yy.mobile.plugin.fennero.core.media.IMicControlCenterCreator())
        // PC compat component: the host's user broadcasts and its public-screen service
        SmartFlyper.registerLocator(userBroadcasts)
        DartsApi.register(publicscreen.VoiceChangerService::class.java, Darts(false) { publicScreen })
    }

    /** The host's YYP table of the user broadcasts and its public-screen service. */
    private val userBroadcasts = HostBroadcastApis()
    val publicScreen = publicscreen.VoiceChangerService()

    // The "more" menu: the host's red-dot topics, feature switches, float-window
    // services, and its game centre told of the room's switches by the room server's broadcast
    val topicProvider = com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider()
    val switchPlugin = com.yy.mobile.plugin.fennero.core.plugins.switchplugin.SwitchPluginApi()
    val floatWindowSwitch = floatwindow.VoiceChangerService()
    private var roomSwitchCasts: AutoCloseable? = null

    private fun startMenuServices() {
        DartsApi.register(com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider::class.java, Darts(false) { topicProvider })
        servicelocator.ServiceLocator.register(com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider::class.java, topicProvider)
        DartsApi.register(com.yy.mobile.plugin.fennero.core.plugins.switchplugin.SwitchPluginApi::class.java, Darts(false) { switchPlugin })
        DartsApi.register(floatwindow.VoiceChangerService::class.java, Darts(false) { floatWindowSwitch })
        DartsApi.register(overlay.StoreState::class.java, Darts(false) { overlay.StoreState() })
        ServiceLocator.register(com.yy.mobile.plugin.fennero.core.pk.PkGameManager::class.java, com.yy.mobile.plugin.fennero.core.pk.PkGameManager())
        roomSwitchCasts?.close()
        roomSwitchCasts = RoomServer.link.subscribe(6288, roomserver.SkillMenusServer.ROOM_SWITCH_MSG) { json ->
            val cast = com.google.gson.JsonParser.parseString(json).asJsonObject
            val switches = cast.getAsJsonObject("switches")
            fun on(key: String) = switches.get(key)?.asString?.let { it == "1" }
            val info = GameCenterDispatcher.instance.gameCenterInfo ?: GameCenterInfo(cast.get("roomId").asLong)
            if (info.roomNo == cast.get("roomId").asLong) {
                GameCenterDispatcher.instance.onGameInfo(GameInfoCast(
                    info.copy(charmSwitch = on("ugc_chat_charm_switch"), lorlenoDanSwitch = on("ugc_lorleno_dan_switch")), roomGame))
            }
        }
    }

    // the host services of the UGC rooms' top bar and online top-3, a new set per room
    lateinit var ugcChannelService: com.yy.mobile.plugin.fennero.core.ChannelService
        private set
    lateinit var ugcFreeGift: com.yy.mobile.plugin.fennero.core.freegift.ChannelFreeGiftService
        private set
    lateinit var onlineUsers: com.yy.mobile.plugin.fennero.core.online.EffectSeatInfo
        private set
    lateinit var roomNavigation: com.yy.mobile.plugin.fennero.core.RoomDetailProvider
        private set
    lateinit var liveSlide: com.duowan.mobile.basemedia.api.template.LiveSlideService
        private set

    private fun startUgc() {
        ugcChannelService = com.yy.mobile.plugin.fennero.core.ChannelService()
        ugcFreeGift = com.yy.mobile.plugin.fennero.core.freegift.ChannelFreeGiftService()
        onlineUsers = com.yy.mobile.plugin.fennero.core.online.EffectSeatInfo()
        roomNavigation = com.yy.mobile.plugin.fennero.core.RoomDetailProvider()
        liveSlide = com.duowan.mobile.basemedia.api.template.LiveSlideService()
        ServiceLocator.register(com.yy.mobile.plugin.fennero.core.ChannelService::class.java, ugcChannelService)
        ServiceLocator.register(com.yy.mobile.plugin.fennero.core.freegift.ChannelFreeGiftService::class.java, ugcFreeGift)
        ServiceLocator.register(com.yy.mobile.plugin.fennero.core.online.EffectSeatInfo::class.java, onlineUsers)
        ServiceLocator.register(com.yy.mobile.plugin.fennero.core.RoomDetailProvider::class.java, roomNavigation)
        ServiceLocator.register(com.yy.mobile.plugin.fennero.core.noble.NobleSeatInfo::class.java, com.yy.mobile.plugin.fennero.core.noble.NobleSeatInfo())
        DartsApi.register(com.duowan.mobile.basemedia.api.template.LiveSlideService::class.java, Darts(false) { liveSlide })
        DartsApi.register(RoomNavigator::class.java, Darts(false) { roomNavigator })
        watchMix = com.duowan.mobile.basemedia.watchlive.template.watch.WatchMixCapability()
        DartsApi.register(com.duowan.mobile.basemedia.watchlive.template.watch.WatchMixCapability::class.java, Darts(false) { watchMix })
        SmartFlyper.registerLocator(gamecard.GameCardServer) // the host's game-card protocol table (the UGC game card)
    }

    // The UGC seats: the host's sensitive-word filter, a new one per room
    lateinit var sensitiveWords: sensitiveword.SensitiveWordFilter
        private set

    private fun startUgcSeats() {
        sensitiveWords = sensitiveword.SensitiveWordFilter()
        ServiceLocator.register(sensitiveword.SensitiveWordFilter::class.java, sensitiveWords)
        com.yy.peiwan.util.DialogLauncher.forgetLastValid()
    }

    /** The host's watch-live mix capability of the room (the UGC live room's player choice). */
    lateinit var watchMix: com.duowan.mobile.basemedia.watchlive.template.watch.WatchMixCapability
        private set

    /** The host's room navigation (going to another channel). */
    private val roomNavigator = RoomNavigator()

    /** Gift panel: the host's gift-effect screen service and confession receiver. */
    val giftScreen = com.yy.dreamer.starlight.ChannelMicQueueManager()
    val confessionReceiver = com.yy.mobile.plugin.fennero.core.api.IConfessionReceiver()

    /** The host's free-gift service of the room. */
    lateinit var freeGift: com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNoManager
        private set

    /** The host's PK module, followed for the joined room. */
    val seltaLixCore = SeltaLixCore()

    /** The host's cross-room PK state: the PK module's team-fight manager. */
    val midaTia = com.yy.mobile.plugin.fennero.core.pk.PkManager()

    private val roomSession = roomsession.RoomSessionApi()
    private val rechargeDialog = com.solvario.giftlib.core.recharge.RechargeDialogApi()

    /** The host's room swipe/back API. */
    val galraTra = IGalraTraApi()

    /**
     * The live-anchor plug-in (its starter factory and screens, activated), the host's PK module,
     * mic queue, swipe/back API, tabs core, effect shield and activity tracker that the compere's
     * live uses.
     */
    private fun startLive(activity: android.app.Activity) {
        YYActivityManager.track(activity.application)
        DartsApi.register(OperaControlModel::class.java, Darts(false) { OperaControlModel() })
        DartsApi.register(AldaVexApi::class.java, Darts(false) { anchorScreens })
        DartsApi.register(SeltaLixApi::class.java, Darts(false) { seltaLixCore })
        DartsApi.register(SeltaLixCore::class.java, Darts(false) { seltaLixCore })
        DartsApi.register(MidaTiaApi::class.java, Darts(false) { midaTia })
        // the PK module's team-fight manager under its other look-ups
        DartsApi.register(com.yy.mobile.plugin.fennero.core.pk.PkManager::class.java, Darts(false) { midaTia })
        DartsApi.register(com.yy.mobile.plugin.fennero.core.pk.MidaTiaGuestProvider::class.java, Darts(false) { midaTia })
        DartsApi.register(com.yy.mobile.plugin.fennero.core.pk.PkTeamApi::class.java, Darts(false) { midaTia })
        DartsApi.register(com.yy.mobile.plugin.fennero.core.pk.PkApi::class.java, Darts(false) { midaTia })
        // the room session and the gift library's recharge dialog
        DartsApi.register(roomsession.RoomSessionApi::class.java, Darts(false) { roomSession })
        DartsApi.register(com.solvario.giftlib.core.recharge.RechargeDialogApi::class.java, Darts(false) { rechargeDialog })
        DartsApi.register(ShieldBgEffectService::class.java, Darts(false) { shieldBgEffect })
        DartsApi.register(ChannelMicQueueManager::class.java, Darts(false) { micQueue })
        DartsApi.register(IPluginTabsCoreDelegate::class.java, Darts(false) { tabsCore })
        ServiceLocator.register(CameraApi::class.java, LiveApiRegistry)
        CoreApiManager.getInstance().register(IGalraTraApi::class.java, galraTra)
        PluginTaskHelper.activate(DreamerPlugin.DreamerMelveTec)
    }

    private val anchorScreens = AnchorScreens()
    private val shieldBgEffect = ShieldBgEffectService()
    private val tabsCore = IPluginTabsCoreDelegate()

    /**
     * The host's channel and room state just before it posts the join event. The room server
     * replacement holds the start's room, owned by the test user, unless a test opened it first.
     */
    fun joined(topSid: Long, subSid: Long) {
        if (RoomServer.room(subSid) == null) RoomServer.openRoom(topSid, subSid, ROOM_ID, TEST_UID)
        channelInfoManager.currentChannelInfo = ChannelInfo(topSid, subSid)
        channelService.join(topSid, subSid)
        roomInfoApi.roomId = RoomServer.room(subSid)!!.roomId
        roomInfoApi.cachedRoomDetailInfo = RoomDetailInfo(roomInfoApi.roomId, topSid = topSid, subSid = subSid,
            ow = RoomDetailInfo.Ow(RoomServer.room(subSid)!!.ownerUid)) // and its owner
        seltaLixCore.join(subSid)
        midaTia.join(subSid)
        GameCenterDispatcher.instance.onGameInfo(GameInfoCast(GameCenterInfo(roomInfoApi.roomId), roomGame))
    }
}
