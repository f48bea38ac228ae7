/*
 * Drives the seat area of a two-team PK room: team backgrounds, a countdown label, a score
 * progress bar, top-3 contributor avatars per team, hat effects on guest seats and one-tap gift
 * entries. Bus events bound through the event proxy in onEventBind feed it. Room-update events
 * refresh the anchor text colour, seat values, score increments and hat effects, while status,
 * winning and countdown events switch the progress bar's playing state and the timer text. The
 * handlers share the cached round id, the last left and right battle info used to compute
 * increments, and the winning-animation flag. Switching or leaving a channel clears the cached
 * round and battle data.
 */
package com.yy.dreamer.midatia

import stt.SttStateEvent
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore
import midatia.ElvoDexSeatEvent
import teamfightevent.MidaTiaPkContributorRankListChangeArgsV2
import teamfightevent.MidaTiaPkRoomCountDownChangedEventArgs
import teamfightevent.MidaTiaPkRoomUpdateArgs
import teamfightevent.MidaTiaPkRoomWinningInfoEventArgsV2
import channelargs.ChannelChangeArgs
import audit.AuditConfigService
import user.UserInfoCache
import activityutil.ActivityUnwrapper
import leavechannel.LeaveChannelArgs
import servicelocator.ServiceLocator
import app.room.utils.RoomUtils

import android.content.Context
import android.content.res.Resources
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.auth.LoginChecker
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.BaseZensaTraSeatComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomMidaTiaLoadedSampling
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.dreamer.baseapi.common.DomainConfig
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.pk.PkApi
import com.yy.mobile.plugin.fennero.core.pk.PkManager
import com.yy.dreamer.midatia.quickgift.MidaTiaQuickGiftEntryView
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaBattleInfo
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaContributorRankInfo
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaGuestInfo
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatValueType
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.widget.PkProgress
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.item.FontType
import com.yy.peiwan.util.ColorUtil
import com.yy.peiwan.util.DensityUtils
import com.yy.peiwan.util.FontUtil
import com.garvato.core.EnvUriSetting

/**
 * 团战Pk位置组件
 *
 */
open class MidaTiaPkSeatComponent : BaseZensaTraSeatComponent(), ChannelEventListener {
    companion object {
        const val TAG = "MidaTiaPkSeatComponent"
    }

    /**
     * Kept from onCreateView so the room-update handler can find the quick-gift entry views.
     */
    private var rootView: View? = null
    private var drbaseLeftBg: View? = null
    private var drbaseRightBg: View? = null
    private var drbasePkCountdownTime: BLTextView? = null
    private var drbasePkLogo: ImageView? = null
    private var pkProgress: PkProgress? = null
    /**
     * True until the first room-update event, which then lays out the PK status once. Nothing sets
     * it back to true, so later status changes depend on the status event.
     */
    private var isFirstJoinPkSeat = true
    /**
     * Round id seen at the last room update. A mismatch with PkManager's current id makes the next
     * update start the score from scratch; it is emptied on reset and view destruction.
     */
    private var mMidaTiaRoundId = ""
    /**
     * Battle info stored at the last score animation. Its charm is subtracted from the new charm
     * to get the increment, and null counts as 0, so the first update after a reset animates the
     * full score.
     */
    private var mLeftBattleInfo: MidaTiaBattleInfo? = null
    private var mRightBattleInfo: MidaTiaBattleInfo? = null
    /**
     * Created once and reused, so later bind cycles rebind the same proxy.
     */
    private var mEventBinder: EventBinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Records the seat-loaded sampling event and the PK sampling event before the layout is
        // inflated.
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event1")
        uploadStatisticData("event1")

        return inflater.inflate(R.layout.drbase_layout_pk_room_seat, container, false).also { rootView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "#UI路径#PC频道，团战PK座位席加载")
        initViews(view)

        val pkManager = DartsApi.getDartsNullable(PkManager::class.java)
        // 首次加载时若处于PK状态，手动刷新一次
        if (pkManager != null &&
            (pkManager.isPkPlaying() || pkManager.isPKPunishing() || pkManager.isPKStopped())
        ) {
            Logger.debug(TAG, "onViewCreated init pk data")
            // The room-update handler reads everything from PkManager and ignores its argument, so
            // an empty args object is enough to force a refresh.
            onMidaTiaPkRoomUpdateEventArgs(MidaTiaPkRoomUpdateArgs())
            // Rank args are built from the manager's cached team info, so avatars appear without
            // waiting for the next rank push.
            onMidaTiaPkContributorRankListChangeArgsV2(
                MidaTiaPkContributorRankListChangeArgsV2(
                    pkManager.getLeftContributorTeamInfo(),
                    pkManager.getRightContributorTeamInfo()
                )
            )
        }
    }

    override fun playDoubleSvgaEffect(): Boolean {
        return false
    }

    override fun onEventBind() {
        super.onEventBind()
        // Lazily built on the first bind only.
        if (mEventBinder == null) {
            mEventBinder = MidaTiaPkSeatEventProxy()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        // The binder instance is kept, so a later onEventBind rebinds it.
        mEventBinder?.unBindEvent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulled because initPkProgress configures the bar only while this field is null. Clearing
        // the battle info and round id makes the next update treat the round as new.
        pkProgress = null
        mLeftBattleInfo = null
        mRightBattleInfo = null
        mMidaTiaRoundId = ""
    }

    override fun initSeatDecoratorListUiUseCacheData(): Boolean {
        return true
    }

    override fun isDecoratedGrabHatUIModule(): Boolean {
        return true
    }

    /**
     * Every index and seat user is accepted, including a null seat user.
     */
    override fun isValidSeat(index: Int, seatUser: SeatUser?): Boolean {
        return true
    }

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        Logger.info(TAG, "onChangeSubChannelBefore")
        // Cached PK data is cleared before the base class handles the switch.
        resetData()
        super.onChangeSubChannelBefore(args)
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.info(TAG, "onLeaveCurrentChannel")
        resetData()
        super.onLeaveCurrentChannel(args)
    }

    override fun onNewRoomInfoRespChangeEvent(args: SttStateEvent) {
        super.onNewRoomInfoRespChangeEvent(args)
        Logger.info(TAG, "onNewRoomInfoChangeEvent newRoomInfo:${args.newRoomInfo}")
        // The progress bar's top margin depends on whether the STT message view is visible, so it
        // is recomputed after room info changes.
        updatePkProgressMargin()
    }

    override suspend fun onReceiveGameInfo(cast: RoomInfoUpdateCast) {
        super.onReceiveGameInfo(cast)
        Logger.info(TAG, "onReceiveGameInfo cast:$cast")
        updatePkProgressMargin()
    }

//region PK状态事件

    /**
     * 贡献榜
     */
    @BusEvent(scheduler = 2)
    fun onMidaTiaPkContributorRankListChangeArgsV2(args: MidaTiaPkContributorRankListChangeArgsV2) {
        // A null leftInfo, rightInfo or topList yields a null list, which is passed straight to
        // updateAvatar. Entries without a positive uid map to null.
        if (!isComponentStateValid()) return
        // 红色上榜的top3
        val top3Left = args.leftInfo?.topList?.map {
            resolveAvatarUrl(it)
        }
        Logger.info(TAG, "top3Left:${top3Left?.joinToString()}")
        view?.findViewById<Top3UserView>(R.id.red_top_3)?.updateAvatar(top3Left)

        // 蓝色上榜的top3
        val top3Right = args.rightInfo?.topList?.map {
            resolveAvatarUrl(it)
        }
        Logger.info(TAG, "top3Right:${top3Right?.joinToString()}")
        view?.findViewById<Top3UserView>(R.id.blue_top_3)?.updateAvatar(top3Right)
    }

    /**
     * 贡献榜入口 Top3 头像
     */
    private fun resolveAvatarUrl(info: MidaTiaContributorRankInfo): String? {
        // Resolution order is cached medium avatar, then the rank entry's own avatar, then a fixed
        // default. Example: uid 5 with an empty cache and an empty info.avatar ends on the
        // default. A null or non-positive uid returns null whatever the other fields hold.
        var avatarUrl: String? = null
        val uid = info.uid
        if (uid != null && uid > 0) {
            val cacheAvatarUrl = DartsApi.getDartsNullable(UserInfoCache::class.java)?.getCacheUserInfo(uid)?.mediumAvatar
            if (!cacheAvatarUrl.isNullOrEmpty()) {
                avatarUrl = cacheAvatarUrl
            }
            if (avatarUrl.isNullOrEmpty()) {
                avatarUrl = info.avatar
            }
            if (avatarUrl.isNullOrEmpty()) {
                avatarUrl = "https://static.example/default_avatar.png"
            }
        }
        return avatarUrl
    }

    /**
     * PK状态变化回调
     */
    @BusEvent(scheduler = 2)
    fun onMidaTiaPkRoomStatusUpdateEvent(event: ElvoDexSeatEvent) {
        Logger.info(TAG, "onMidaTiaPkRoomStatusUpdateEvent")
        if (!isComponentStateValid()) return
        // A status event only relays the playing, punishing or ended state.
        layoutPkStatus()
    }

    /**
     * PK状态更新事件
     */
    @BusEvent(scheduler = 2)
    fun onMidaTiaPkRoomUpdateEventArgs(event: MidaTiaPkRoomUpdateArgs) {
        Logger.info(TAG, "onMidaTiaPkRoomUpdateEventArgs isFirstJoinPkSeat:$isFirstJoinPkSeat")
        if (!isComponentStateValid()) {
            return
        }

        val midaTiaService = DartsApi.getDartsNullable(PkManager::class.java)
        val skillService = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        // With PkManager absent, the team defaults to 0, so neither team-specific colour or shader
        // applies.
        val anchorTeam = midaTiaService?.getAnchorTeam() ?: 0
        val skillGuestInfo = midaTiaService?.getGuestInfo()
        // 重置主播位字色
        mSeatDecoratorList.getOrNull(0)?.setShader(getAnchorTextShader(), getTextColor())

        // Seats are re-rendered from the core cache only in game-value mode, where
        // providerSeatCharm reads per-team charm from PkManager.
        val seatValueType = skillService?.getSeatValueType() ?: SeatValueType.CHARM
        if (seatValueType == SeatValueType.GAME_VALUE && skillService != null) {
            updateSeatView(skillService.getCacheSeatListInfo())
        }

        // Example: stored "" and manager "r2" makes "r2" stored, drops both battle infos so the
        // next animation starts from 0, hides the progress and re-allows a winning event. With
        // PkManager absent, the comparison is against null, so this branch runs on every update.
        if (mMidaTiaRoundId != midaTiaService?.getMidaTiaRoundId()) {
            Logger.debug(TAG, "RoundIdChange! old=$mMidaTiaRoundId new=${midaTiaService?.getMidaTiaRoundId()}")
            mMidaTiaRoundId = midaTiaService?.getMidaTiaRoundId() ?: ""
            mLeftBattleInfo = null
            mRightBattleInfo = null
            pkProgress?.setProgressVisible(false)
            isPkWinningAnimShowing = false
        }
        // Runs after any round reset above, so increments are computed against the cleared values.
        layoutPkProgress()

        if (ServiceLocator.get(PkManager::class.java).isPkPlaying() || ServiceLocator.get(PkManager::class.java).isPKPunishing() || ServiceLocator.get(PkManager::class.java).isPKStopped()) {
            // Both PK sampling events are recorded whenever the room is in any PK phase.
            uploadStatisticData("event2")
            uploadStatisticData("event3")
        }

        if (isFirstJoinPkSeat) {
            isFirstJoinPkSeat = false
            // The first update also applies the status, covering a status event that arrived
            // before this component bound.
            layoutPkStatus()
        }

        // Hat effects use the anchor team, value type and guest list read at the top of this
        // handler.
        layoutElveZa(anchorTeam, seatValueType, skillGuestInfo)

        // The one-tap team gift's entries (red team 1, blue team 2): on while a round plays, in its mode.
        listOf(R.id.drbase_pk_quick_gift_red to 1, R.id.drbase_pk_quick_gift_blue to 2).forEach { (id, team) ->
            rootView?.findViewById<MidaTiaQuickGiftEntryView>(id)?.run {
                setTeam(team)
                setSwitch(midaTiaService?.isPkPlaying() == true)
                setMode(DartsApi.getDartsNullable(PkApi::class.java)?.getQuickGiftMode() ?: 0)
            }
        }
    }

    /**
     * Once set, further winning events of the round are dropped; a new round id clears it. While
     * it is set, a punishing status also leaves the progress state alone.
     */
    @Volatile
    private var isPkWinningAnimShowing = false

    /**
     * PK胜负回调
     */
    @BusEvent(scheduler = 2)
    fun onMidaTiaPkRoomWinningInfoEventArgsV2(event: MidaTiaPkRoomWinningInfoEventArgsV2) {
        if (!isComponentStateValid()) return
        // Only the first winning event after a round change gets past this check.
        if (isPkWinningAnimShowing) {
            Logger.debug(TAG, "WinningInfoEvent isPkWinningAnimShowing wait animate")
            return
        }
        isPkWinningAnimShowing = true
        // Stops the bar's playing state. With the flag set, layoutPkStatus leaves a punishing
        // phase untouched.
        pkProgress?.setPlaying(false)
    }

    /**
     * PK倒计时
     */
    @BusEvent(scheduler = 2)
    fun onMidaTiaPkRoomCountDownChangedEventArgs(event: MidaTiaPkRoomCountDownChangedEventArgs) {
        Logger.debug(TAG, "onMidaTiaPkRoomCountDownChangedEventArgs value=${event.value}")
        if (!isComponentStateValid()) {
            Logger.debug(TAG, "checkComponentStateValid return")
            return
        }
        // Countdown ticks are ignored outside the playing phase, so an ended label is not
        // overwritten.
        if (!ServiceLocator.get(PkManager::class.java).isPkPlaying()) {
            Logger.debug(TAG, "checkComponentStateValid isPkPlaying == false")
            return
        }
        val countDown: Long = event.value
        // Above 10 seconds the normal timer colour is used; from 10 down, the countdown colour is
        // used.
        if (countDown > 10L) {
            drbasePkCountdownTime?.setTextColor(ColorUtil.getColor(2131099980))
        } else {
            drbasePkCountdownTime?.setTextColor(ColorUtil.getColor(R.color.drbase_color_count_down_10))
        }
        if (countDown <= 0L) {
            Logger.info(TAG, "pk countdown:${event.value}")
            drbasePkCountdownTime?.text = "00:00"
        } else {
            // Example: 125 gives 2 and 5, shown as "02:05". Past 99 minutes the minutes take three
            // digits.
            val min: Long = (countDown / 60L)
            val sec: Long = (countDown % 60L)
            val value = String.format("%02d:%02d", min, sec)
            Logger.info(TAG, "pk countdown:${event.value} -- $value")
            drbasePkCountdownTime?.text = value
        }
    }
//endregion
//region 数据加载
    override fun getTextColor(): Int {
        val midaTiaService = DartsApi.getDartsNullable(PkManager::class.java)
        // Teams 1 and 2 map to one colour value; any other team, or no PkManager, falls back to
        // the base colour.
        return when (midaTiaService?.getAnchorTeam()) {
            1 -> ColorUtil.getColor(1057161366)
            2 -> ColorUtil.getColor(1057161366)
            else -> super.getTextColor()
        }
    }

    override fun getAnchorTextShader(): (Float) -> Shader {
        val midaTiaService = DartsApi.getDartsNullable(PkManager::class.java)
        // Returns a factory that gets the text width. Each gradient uses the same start and end
        // colour, so the anchor name is drawn in a single team colour.
        return when (midaTiaService?.getAnchorTeam()) {
            1 -> {
                { width: Float ->
                    LinearGradient(
                        0f, 0f, width, 0f,
                        ColorUtil.getColor(R.color.anchor_red),
                        ColorUtil.getColor(R.color.anchor_red),
                        Shader.TileMode.CLAMP
                    )
                }
            }

            2 -> {
                { width: Float ->
                    LinearGradient(
                        0f, 0f, width, 0f,
                        ColorUtil.getColor(R.color.anchor_green),
                        ColorUtil.getColor(R.color.anchor_green),
                        Shader.TileMode.CLAMP
                    )
                }
            }

            else -> super.getAnchorTextShader()
        }
    }

    /**
     * 初始化PK座位区视图与点击事件
     */
    private fun initViews(view: View) {
        findViews(view)
        // Views must be found before backgrounds are set. The progress bar must be set up before
        // updatePkProgressMargin, which edits its layout params.
        drbaseLeftBg?.background = buildTeamBgDrawable(true)
        drbaseRightBg?.background = buildTeamBgDrawable(false)
        drbasePkCountdownTime?.typeface = FontUtil.getTypeface(FontType.Bold)

        initPkProgress(view)
        updatePkProgressMargin()
        // The lightning resource comes from the manager's cached resource config, if it has one.
        ServiceLocator.get(PkManager::class.java)?.cacheResourceConfig?.data?.pkLightning?.let { url ->
            pkProgress?.setLightning(url, false)
        }

        // The logo and both top-3 avatar groups open the same rank page in a half-height bottom
        // web window.
        drbasePkLogo?.setOnClickListener {
            // PK X 点击埋点
            ChannelStatsUtil.reportEvent("60133149", true)
            RoomWindowUtils.openWebWindow(buildPkRankUrl(), WinType.HalfBottom.type, 0.1f, 0.3f)
        }

        // 点击贡献榜的Top3头像
        val top3Click = View.OnClickListener {
            // 团战贡献榜埋点
            ChannelStatsUtil.reportEvent("60138542", true)
            RoomWindowUtils.openWebWindow(buildPkRankUrl(), WinType.HalfBottom.type, 0.1f, 0.3f)
        }
        view.findViewById<View>(R.id.red_top_3)?.setOnClickListener(top3Click)
        view.findViewById<View>(R.id.blue_top_3)?.setOnClickListener(top3Click)
    }

    private fun findViews(view: View) {
        drbaseLeftBg = view.findViewById(R.id.drbase_left_bg)
        drbaseRightBg = view.findViewById(R.id.drbase_right_bg)
        drbasePkCountdownTime = view.findViewById(R.id.drbase_pk_countdown_time)
        drbasePkLogo = view.findViewById(R.id.drbase_pk_logo)
    }

    private fun initPkProgress(view: View?) {
        if (pkProgress == null) {
            // If the layout lacks the progress view, the field stays null and layoutPkProgress
            // later logs an error. Without a performance config, frame animation is off and 120
            // frames is the default.
            pkProgress = view?.findViewById<PkProgress>(R.id.drbase_pk_progress)?.let {
                val auditConfig = ServiceLocator.get(AuditConfigService::class.java)
                val performanceConfig = auditConfig?.performanceConfig
                it.setAddScoreContainerRes(R.id.layout_seat_container)
                it.setFpsAnimationEnable(performanceConfig?.animationFrameEnable ?: false)
                it.setFpsAnimationFrames(performanceConfig?.animationFrames ?: 120)
                it.setLimitWidth(32)
                it.setHintRes(R.drawable.drbase_pk_mid_hint)
                it.setTypeFace(FontUtil.getTypeface(FontType.Bold))
                it
            }
            Logger.debug(TAG, "initPkProgressIfNeed called, pkProgress=$pkProgress")
        }
    }

    private fun updatePkProgressMargin() {
        try {
            // Does nothing when the seat view wrapper is absent. The top margin is 30dp while the
            // STT message scroll view is visible and 0 otherwise. Exceptions are logged and
            // swallowed.
            mManagerSeatViewWrapper?.let { seatViewWrapper ->
                val params = pkProgress?.layoutParams as? ConstraintLayout.LayoutParams
                Logger.info(
                    TAG,
                    "updatePkProgressMarginIfNeed isVisible:${seatViewWrapper.getSTTMessageScrollView()
                        ?.let { it.visibility == View.VISIBLE }}"
                )
                if (seatViewWrapper.getSTTMessageScrollView()?.visibility == View.VISIBLE) {
                    params?.topMargin = DensityUtils.dpToPx(30).toInt()
                } else {
                    params?.topMargin = DensityUtils.dpToPx(0).toInt()
                }
                pkProgress?.layoutParams = params
            }
        } catch (e: Exception) {
            Logger.error(TAG, "updatePkProgressMarginIfNeed  exception:$e")
        }
    }

    /**
     * 更新座位状态
     */
    private fun layoutPkStatus() {
        val pkManager = ServiceLocator.get(PkManager::class.java)
        // Playing starts the bar. Punishing stops it unless the winning animation is flagged. Any
        // other status stops the bar, restores the timer colour and shows an ended label.
        if (pkManager.isPkPlaying()) {
            Logger.info(TAG, "on StatusChangedEvent:${pkManager.getPkStatus()} & isPkPlaying")
            pkProgress?.setPlaying(true)
        } else if (pkManager.isPKPunishing()) {
            Logger.info(TAG, "on StatusChangedEvent:${pkManager.getPkStatus()} & isPKPunishing")
            if (isPkWinningAnimShowing) { // 若正在播放swga，不更改状态
                Logger.debug(TAG, "StatusChangedEvent isPkWinningAnimShowing wait animate")
                return
            }
            pkProgress?.setPlaying(false)
        } else {
            Logger.info(TAG, "on StatusChangedEvent:${pkManager.getPkStatus()},reset ui state")
            pkProgress?.setPlaying(false)
            drbasePkCountdownTime?.setTextColor(ColorUtil.getColor(2131099980))
            drbasePkCountdownTime?.text = "已结束"
        }
    }

    /**
     * 更新分数
     */
    private fun layoutPkProgress() {
        // In the stopped phase the bar is hidden and the cached battle info is left as it was.
        val pkManager = ServiceLocator.get(PkManager::class.java) ?: return
        if (pkManager.isPKStopped()) {
            pkProgress?.setProgressVisible(false)
            return
        }
        val newData = pkManager.getLeftBattleInfo()
        val newData2 = pkManager.getRightBattleInfo()
        val oldCharm = mLeftBattleInfo?.charm ?: 0L
        val newCharm = newData?.charm ?: 0L
        val oldCharm2 = mRightBattleInfo?.charm ?: 0L
        val newCharm2 = newData2?.charm ?: 0L
        // Example: cached left 100 and new 150 give 50; right 80 and 80 give 0, so
        // animateScore(50, 0, true).
        val addScore = newCharm - oldCharm
        val addScore2 = newCharm2 - oldCharm2
        if (pkProgress != null) {
            Logger.debug(
                TAG,
                "layoutPkProgress, old:$oldCharm,$oldCharm2 " +
                    "now:$newCharm,$newCharm2 add:$addScore,$addScore2"
            )
            pkProgress?.animateScore(addScore, addScore2, true)

            // The cache advances only when the bar exists. Without a bar, later increments are
            // still measured from the last animated values.
            mRightBattleInfo = newData2
            mLeftBattleInfo = newData
        } else {
            Logger.error(TAG, "layoutPkProgress pkProgress == null, return")
        }
    }

    /**
     * 更新头像特效
     */
    private fun layoutElveZa(
        anchorTeam: Int,
        type: SeatValueType,
        guests: Array<MidaTiaGuestInfo>?
    ) {
        // Hats are shown only while playing in game-value mode. A guest with a null uid is looked
        // up as 0. In every other case all decorators lose their hat effect.
        if (DartsApi.getDartsNullable(PkManager::class.java)?.isPkPlaying() == true &&
            type == SeatValueType.GAME_VALUE
        ) {
            guests?.forEach {
                getSeatDecorator(it.uid ?: 0L)?.setHatEffect(it.titleInfo?.mobileRc)
                Logger.debug(TAG, "layoutHat(${it.uid}) effect=${it.titleInfo?.mobileRc}")
            }
        } else {
            mSeatDecoratorList.forEach { it.setHatEffect(null) }
        }
    }

    /**
     * 构造战队背景
     */
    open fun buildTeamBgDrawable(isLeft: Boolean): Drawable {
        // Open, so a subclass can supply its own team background.
        val teamBgColor = if (isLeft) {
            R.color.drbase_color_left_bg
        } else {
            R.color.drbase_color_right_bg
        }
        // The corner radius is 10dp converted through display density, using system resources when
        // no app context is available.
        val resources = BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()
        return DrawableCreator.Builder().setCornersRadius(10 * resources.displayMetrics.density)
            .setSolidColor(ColorUtil.getColor(teamBgColor)).build()
    }

    private fun buildPkRankUrl(): String {
        // The production host is used only in the product environment; every other environment
        // uses the test host.
        val host = if (EnvUriSetting.getUriSetting() == EnvUriSetting.Product) {
            DomainConfig.get().hdYoDomain()
        } else {
            DomainConfig.get().hdYoTestDomain()
        }
        return "https://$host/yo_pk_app/pkRank.html?#/pkRank"
    }

    private fun resetData() {
        Logger.info(TAG, "resetData")
        // The anchor is recoloured for the current team and both avatar rows are cleared. Clearing
        // the battle and round caches makes the next update start a new round.
        mSeatDecoratorList.getOrNull(0)?.setShader(getAnchorTextShader(), getTextColor())
        view?.findViewById<Top3UserView>(R.id.red_top_3)?.updateAvatar(null)
        view?.findViewById<Top3UserView>(R.id.blue_top_3)?.updateAvatar(null)
        mLeftBattleInfo = null
        mRightBattleInfo = null
        mMidaTiaRoundId = ""
    }

    override fun showUserCardInSeat(context: Context, uid: Long, showQuadeLio: Boolean) {
        // Runs only after the login check passes. With no activity found from the context, nothing
        // is shown.
        LoginChecker.checkLogin {
            val activity = ActivityUnwrapper.findActivity(context) ?: return@checkLogin
            val familyId = DartsApi.getDartsNullable(RoomInfoApi::class.java)
                ?.getCachedRoomDetailInfo()?.familyId
            // A null, empty or "0" family id uses the base card; otherwise the channel user-card
            // API is shown with the room's tab extras.
            if (familyId.isNullOrEmpty() || familyId == "0") {
                super.showUserCardInSeat(activity, uid, showQuadeLio)
            } else {
                CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
                    .show(
                        activity,
                        activity.supportFragmentManager,
                        uid,
                        showQuadeLio,
                        RoomUtils.getUserCardTabExtra()
                    )
            }
        }
    }
//endregion

    override fun providerSeatCharm(
        type: SeatValueType,
        micOrder: Int,
        seat: SeatUser,
        decorator: SkillSeatDecorator
    ): Pair<Long, Int> {
        return when (type) {
            SeatValueType.GAME_VALUE -> {
                // In game-value mode a seat's value is its charm within its team, with team 0 and
                // charm 0 when PkManager is missing. Other types defer to the base class.
                val team = DartsApi.getDartsNullable(PkManager::class.java)?.getGuestTeam(seat.uid) ?: 0
                val charm = DartsApi.getDartsNullable(PkManager::class.java)?.getUserCharm(seat.uid, team) ?: 0L

                Logger.info(TAG, "providerSeatCharm ${seat.uid} micOrder:${micOrder} team:$team charm:$charm")
                charm to 1057292833
            }

            else -> super.providerSeatCharm(type, micOrder, seat, decorator)
        }
    }

    fun uploadStatisticData(eventId: String) {
        // Records the event in the PK-loaded sampling, separate from the seat-loaded sampling used
        // in onCreateView.
        StatisticMonitorService.get(RoomMidaTiaLoadedSampling::class.java).addEvent(eventId)
    }
}
