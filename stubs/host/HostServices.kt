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
import com.yy.dreamer.zensatra.seat.SeatChannelModel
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
 * the proxy does) until that proxy is in the build, and likewise the one channel model of the
 * plug-in's model registry that is built (SeatChannelModel, with the host's channel hub) until
 * zensatra/registry/ModelRegistry is in the build.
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
        ChannelHub.ChannelRegistry.register(SeatChannelModel::class.java)
        // Issue 16: the host's free-gift service, a new one per room.
        freeGift = com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNoManager()
        DartsApi.register(com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNoManager::class.java, Darts(false) { freeGift })
    }

    /** The host's free-gift service of the room (issue 16). */
    lateinit var freeGift: com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNoManager
        private set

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
    }
}
