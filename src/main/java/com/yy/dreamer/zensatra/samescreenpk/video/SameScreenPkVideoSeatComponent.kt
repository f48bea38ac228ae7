/*
 * Renders the same-screen PK video seat panel: a self host seat, four self guest seats, four rival
 * guest seats and a separate rival host seat. Every render combines two inputs, a cached copy of
 * the base seat map and the current session from SameScreenPkStageCoordinator. renderSession maps
 * both into currentRenderData, binds the rival host, passes the mapped seat map to the base class
 * and then sets or clears PK hats. Session changes arrive through sessionListener and play status
 * changes through onPlayStatusChanged, while channel join and room detail events first reload the
 * base cache. Listeners are attached in onViewCreated and removed in onDestroyView, and dedupe and
 * report state is reset there and on leaving the channel.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import activityutil.ActivityUnwrapper
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.RoomSeatSvgaManager
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.live.LantaRenPublishStateManager
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkLogFormatter
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSeatRenderData
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSeatRenderMapper
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStage
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.dreamer.zensatra.samescreenpk.core.toSeatUser
import com.yy.dreamer.zensatra.samescreenpk.video.widget.HostSeatState
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkGuestBackgroundDrawable
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkHostSeatDecorator
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkHostSeatView
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkHostSide
import com.yy.dreamer.zensatra.seat.SeatChannelModel
import com.yy.dreamer.zensatra.ui.components.channelseat.BaseZensaTraSeatComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.dreamer.weldazo.widget.WeldaZoNormalSeatView
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatValueType
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatusListener
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import servicelocator.ServiceLocator.getCore
import funapi.IFunApi
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import micqueue.ChannelMicQueueManager
import channelmodel.ChannelModelRegistry
import playinfo.PlayInfo
import roomdetail.RoomDetailInfoEvent2
import events.webview.ZensaTraSeatItemClickEventArgs
import skillcore.ZensaTraCore
import inject.weldazo.WeldaZoNormalSeatDecorator
import app.room.utils.RoomUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Seat component for the PK video layout; it also listens to video play status, so hosts are
 * rebound whenever a stream's play state changes.
 */
open class SameScreenPkVideoSeatComponent : BaseZensaTraSeatComponent(), VideoPlayStatusListener {

    companion object {
        private const val TAG = "SameScreenPkVideoSeatComponent"
        /**
         * Seat list indexes and micOrders from 5 upward belong to the rival side. micOrder -1 is
         * the value bindRivalHostShell passes for the rival host, and it is also treated as rival.
         */
        private const val RIVAL_SEAT_START_INDEX = 5
    }

    /**
     * Output of the last SameScreenPkSeatRenderMapper.map call. The host binders read hosts from
     * it, so it must be assigned before bindRivalHostShell and super.updateSeatView run.
     */
    private var currentRenderData: SameScreenPkSeatRenderData = SameScreenPkSeatRenderData()
    // 提取一份基础坐位缓存，当前渲染始终基于这份数据转化
    private var latestBaseSeatInfoMap: ConcurrentHashMap<Int, SeatUser> = ConcurrentHashMap()
    /**
     * Decorator for the standalone rival host view, kept out of mSeatDecoratorList so guest loops
     * never touch it; when the layout lacks that view it stays null and rival host binding is
     * skipped.
     */
    private var rivalHostDecorator: SameScreenPkHostSeatDecorator? = null
    /**
     * Session last accepted by sessionListener with stageLeftMs zeroed. It is reset to null on
     * leaving the channel and on view destruction, so the next session after that always renders.
     */
    private var lastNotifiedSessionKey: SameScreenPkSession? = null
    /**
     * Last anchor-show report type for each side, compared by reportAnchorShowIfNeeded to avoid
     * repeating a show event; null means nothing has been reported yet.
     */
    private var lastSelfAnchorShowReportType: String? = null
    private var lastRivalAnchorShowReportType: String? = null

    private val sessionListener: (SameScreenPkSession) -> Unit = { session ->
        Logger.i(TAG, "sessionListener: ${SameScreenPkLogFormatter.summarize(session)}")
        // 清掉计时字段后比较，只有计时变化时不重复渲染
        val sessionKey = session.copy(stageLeftMs = 0)
        if (sessionKey == lastNotifiedSessionKey) {
            Logger.i(TAG, "sessionListener: skipped, only timer changed")
        } else {
            lastNotifiedSessionKey = sessionKey
            // Rendering is posted to the view so it runs on the main thread; the listener itself
            // may fire on another thread.
            view?.post {
                // 切到主线程渲染
                renderSession(session)
            }
        }
    }

    override fun providerSeatCharm(
        type: SeatValueType,
        micOrder: Int,
        seat: SeatUser,
        decorator: SkillSeatDecorator
    ): Pair<Long, Int> {
        // Only game-value seats override the charm, and only while the SeltaLix component is
        // showing: the score comes from that side's per-uid score map and is 0 when the uid is
        // absent. In every other case the base class decides.
        if (type == SeatValueType.GAME_VALUE) {
            val seltaLixApi = DartsApi.getDartsNullable(SeltaLixApi::class.java)
            if (seltaLixApi?.getSeltaLixComponentShowState() == true) {
                // Example: micOrder 6 or -1 reads the rival scores, while micOrder 0 to 4 reads
                // the self scores.
                val isRivalSeat = micOrder >= RIVAL_SEAT_START_INDEX || micOrder == -1
                val charm = DartsApi.getDartsNullable(SeltaLixApi::class.java)
                    ?.getSameScreenPkUserScore(isRivalSeat)
                    ?.get(seat.uid) ?: 0L
                Logger.i(TAG, "providerSeatCharm: uid=${seat.uid} micOrder=$micOrder isRival=$isRivalSeat charm=$charm")
                // 第二项为资源 id
                return Pair(charm, 1057292833)
            }
        }
        return super.providerSeatCharm(type, micOrder, seat, decorator)
    }

    /**
     * Stores a copy of the incoming base map instead of drawing it directly, then renders the
     * session-mapped seats. renderSession calls super.updateSeatView, so this override is not
     * entered again.
     */
    override fun updateSeatView(seatInfoMap: ConcurrentHashMap<Int, SeatUser>) {
        latestBaseSeatInfoMap = ConcurrentHashMap(seatInfoMap)
        Logger.i(TAG, "updateSeatView: base seat map changed size=${seatInfoMap.size}")
        renderSession(SameScreenPkStageCoordinator.getCurrentSession())
    }

    override fun initSeatDecoratorList(view: View) {
        // The rival host view is not in getInitSeatView's list, so it gets its own RIVAL-side
        // decorator here.
        rivalHostDecorator = view.findViewById<SameScreenPkHostSeatView>(R.id.same_screen_rival_host_view)
            ?.let { SameScreenPkHostSeatDecorator(it, SameScreenPkHostSide.RIVAL) }
        // Only seat 0 becomes a host decorator, and only if its view is a host view. Every other
        // index is cast to WeldaZoNormalSeatView, so the layout must use that type for them.
        getInitSeatView(view).forEachIndexed { index, seatView ->
            val seatDecorator = if (index == 0 && seatView is SameScreenPkHostSeatView) {
                SameScreenPkHostSeatDecorator(seatView, SameScreenPkHostSide.SELF).apply {
                    // Retry publishes again when a live session is active, and otherwise starts
                    // the compere live from the beginning.
                    onRetryClick = {
                        Logger.i(
                            TAG,
                            "onRetryClick: side=SELF, currentState=$currentState"
                        )
                        val provider = LantaRenLiveStarterProvider
                        if (provider.isLiveActive()) {
                            Logger.i(TAG, "onRetryClick: live active, retry publish")
                            provider.retryPublish { result ->
                                Logger.i(TAG, "retryPublish result=$result")
                            }
                        } else {
                            Logger.w(TAG, "onRetryClick: live not active, fallback to startCompereLive")
                            startCompereLive()
                        }
                    }
                    // Going up only acts on an empty host seat (uid 0); a click on an occupied
                    // host seat does nothing here.
                    onUpSeatClick = {
                        val uid = this.uid
                        Logger.i(
                            TAG,
                            "BtnUpSeat click ->uid:${uid}"
                        )
                        if (uid == 0L) {
                            Logger.i(
                                TAG,
                                "BtnUpSeat click call startCompereLive"
                            )
                            ChannelStatsUtil.onUserActionReport("60140068")
                            startCompereLive()
                        }
                    }
                }
            } else {
                WeldaZoNormalSeatDecorator(seatView as WeldaZoNormalSeatView).apply {
                    // The listener reads this.uid at click time, so it follows whichever user the
                    // decorator holds now rather than the user present at setup.
                    seatView.setOnClickListener {
                        val currentUid = this.uid
                        val act = ActivityUnwrapper.findActivity(context)
                        Logger.i(TAG, "normalDecorator index: $index, uid: $currentUid, act: $act")
                        // An occupied seat with a found activity opens the SeltaDex component for
                        // the own uid and the user card for anyone else. An empty rival seat
                        // (index 5 to 8) is blocked with a toast, and an empty own guest seat
                        // posts a click event with a one-based number, e.g. index 2 sends 3.
                        if (currentUid > 0 && act != null) {
                            if (currentUid == LoginUserHolder.getUid()) {
                                val mSeltaDexApi = CoreApiManager.getInstance()
                                    .getApi(IChannelSeltaDexApi::class.java)
                                mSeltaDexApi?.showSeltaDexComponent(
                                    act,
                                    act.supportFragmentManager,
                                    Bundle()
                                )
                            } else {
                                // Rival guests get the user card with showQuadeLio off and
                                // channel-only items filtered, while own guests get the opposite.
                                val isRival = index >= 5
                                showSameScreenPkUserCard(act, currentUid, !isRival, isRival, isRival)
                            }
                        } else if (index >= 5) {
                            Logger.i(TAG, "rival empty seat clicked: seatIndex=$index, blocked")
                            ToastUtil.toast(R.string.same_screen_pk_rival_seat_cannot_up)
                        } else {
                            EventCenter.getInstance()
                                .notifyClient(ZensaTraSeatItemClickEventArgs(index + 1))
                        }
                        // This tracking runs after every branch, including blocked and empty-seat
                        // clicks.
                        getCore(IFunApi::class.java).trackPCPageView(
                            action = "show",
                            isFromOpenDetailCard = "data_card"
                        )
                    }
                }
            }
            // Decorators are appended in view order. layoutElveZa and collectRenderState treat the
            // first entry as the self host seat and the following entries as seats 1 to 8.
            mSeatDecoratorList.add(seatDecorator)
            seatView.contentDescription = "SameScreenSeat-${index}"
        }
    }

    /**
     * Binds a self or rival host decorator to a user or to the empty state, derives its link
     * status, reports an anchor show and wires the click. A null decorator makes it return at
     * once.
     */
    private fun bindHostDecorator(
        decorator: SameScreenPkHostSeatDecorator?,
        seatUser: SeatUser?,
        hostLiveType: Int,
        isRivalHost: Boolean = false
    ) {
        decorator ?: return
        val pkRoundId = SameScreenPkStageCoordinator.getCurrentSession().pkRoundId
        decorator.showAnchorStyle({ it.paint.shader = getAnchorTextShader()(it.textSize) }, getTextColor())
        // The old click listener is removed first, so an empty seat never keeps a listener bound
        // to a previous user.
        decorator.hostView.setOnClickListener(null)
        if (seatUser == null) {
            // The host bubble appears only on the self side, and only when the current user is a
            // contract anchor.
            val isShowAnchorHostBubble = !isRivalHost && ZensaTraManagerCore.meIsContractAnchor()
            decorator.render(HostSeatState.Empty(isShowAnchorHostBubble))
            reportAnchorShowIfNeeded(
                uid = 0L,
                isVideoPlaying = false,
                pkRoundId = pkRoundId,
                isRivalHost = isRivalHost,
                reason = "bindHostDecorator_empty",
            )
            return
        }
        decorator.setUid(seatUser.uid)
        decorator.setUserNick(seatUser.flavorNick)
        val isShowAnchorHostBubble = !isRivalHost && ZensaTraManagerCore.meIsContractAnchor()

        // Only the logged-in user's own host seat reads the local publish state flow. Rival hosts
        // and other self-side hosts use the mic-queue play check, giving LinkStatus.Failed when
        // playing and Idle otherwise.
        val pushState = if (isRivalHost) {
            val isVideoPlaying = ChannelMicQueueManager.isVideoPlaying(seatUser.uid)
            if (isVideoPlaying) LinkStatus.Failed else LinkStatus.Idle
        } else {
            if (seatUser.uid == LoginUserHolder.getUid()) {
                LantaRenPublishStateManager.renderStateFlow.value
            } else {
                val isVideoPlaying = ChannelMicQueueManager.isVideoPlaying(seatUser.uid)
                if (isVideoPlaying) LinkStatus.Failed else LinkStatus.Idle
            }
        }
        decorator.renderFromPushState(pushState, isShowAnchorHostBubble)
        decorator.setUserAvatar(seatUser.preloadAvatar ?: "", seatUser.userAvatar)

        Logger.i(
            TAG,
            "bindHostDecorator: uid=${seatUser.uid} isRivalHost=$isRivalHost hostLiveType=$hostLiveType pushState=$pushState state=${decorator.currentState}"
        )
        // The show report counts LinkStatus.Failed as video playing, so for the own seat it
        // follows the publish flow's value rather than the mic queue.
        val isVideoPlaying = pushState is LinkStatus.Failed
        reportAnchorShowIfNeeded(
            uid = seatUser.uid,
            isVideoPlaying = isVideoPlaying,
            pkRoundId = pkRoundId,
            isRivalHost = isRivalHost,
            reason = "bindHostDecorator_has_user",
        )
        // The listener captures seatUser as bound now, and the next bind replaces the listener.
        decorator.hostView.setOnClickListener {
            val act = ActivityUnwrapper.findActivity(context)
            // Same routing as guest seats: the own uid opens SeltaDex and others open the user
            // card. The click report then checks the play status again at click time.
            if (act != null && seatUser.uid > 0) {
                if (seatUser.uid == LoginUserHolder.getUid()) {
                    val mSeltaDexApi = CoreApiManager.getInstance()
                        .getApi(IChannelSeltaDexApi::class.java)
                    mSeltaDexApi?.showSeltaDexComponent(
                        act,
                        act.supportFragmentManager,
                        Bundle()
                    )
                } else {
                    showSameScreenPkUserCard(act, seatUser.uid, !isRivalHost, isRivalHost, isRivalHost)
                }
                reportAnchorClickIfNeeded(
                    uid = seatUser.uid,
                    isVideoPlaying = ChannelMicQueueManager.isVideoPlaying(seatUser.uid),
                    isRivalHost = isRivalHost,
                )
                getCore(IFunApi::class.java).trackPCPageView(
                    action = "show",
                    isFromOpenDetailCard = "data_card"
                )
            }
        }
    }

    /**
     * Opens the user card. When a report target resolves for this side, its sid and ssid go under
     * both the report-target keys and the user keys; when none resolves, those keys are left out
     * of the bundle.
     */
    private fun showSameScreenPkUserCard(
        act: Context,
        uid: Long,
        showQuadeLio: Boolean,
        isRival: Boolean,
        filterChannelOnlyItems: Boolean,
    ) {
        val bundle = Bundle().apply {
            putBoolean("key_filter_channel_only_items", filterChannelOnlyItems)
        }
        val pkSession = SameScreenPkStageCoordinator.getCurrentSession()
        val target = SameScreenPkReportTargetResolver.resolve(isRival, pkSession)
        if (target != null) {
            bundle.putLong("key_report_target_sid", target.sid)
            bundle.putLong("key_report_target_ssid", target.ssid)
            bundle.putLong("key_user_sid", target.sid)
            bundle.putLong("key_user_ssid", target.ssid)
        }
        Logger.i(
            TAG,
            "showSameScreenPkUserCard uid=$uid isRival=$isRival rivalSid=${target?.sid ?: 0L} rivalSsid=${target?.ssid ?: 0L}"
        )
        CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java).show(
            act,
            parentFragmentManager,
            uid,
            showQuadeLio,
            RoomUtils.getUserCardTabExtra(),
            bundle
        )
    }

    /**
     * Binds the rival host from the mapped data. The host live type is set on the decorator before
     * binding. The base class layout runs with micOrder -1 only when a rival host exists, and
     * bindHostDecorator handles both the empty and the occupied case.
     */
    private fun bindRivalHostShell() {
        val rivalHost = currentRenderData.rivalHost?.toSeatUser()
        val decorator = rivalHostDecorator
        if (decorator != null) {
            val hostLiveType = SameScreenPkStageCoordinator.getCurrentSession().rivalHostLiveType
            Logger.i(
                TAG,
                "bindRivalHostShell: uid=${rivalHost?.uid ?: 0L} hostLiveType=$hostLiveType"
            )
            decorator.currentHostLiveType = hostLiveType
            if (rivalHost != null) {
                super.layoutSeatByHasUser(-1, rivalHost, decorator)
            }
            bindHostDecorator(decorator, rivalHost, hostLiveType, true)
        }
    }

    private fun bindSelfHostDecorator(decorator: SameScreenPkHostSeatDecorator?) {
        // Prefers the host taken from the base seat map and falls back to the session's self host;
        // the source tag only feeds the log.
        val seatUser = currentRenderData.selfHostSeatUser ?: currentRenderData.selfHost?.toSeatUser()
        val source = when {
            currentRenderData.selfHostSeatUser != null -> "base"
            currentRenderData.selfHost != null -> "sessionFallback"
            else -> "empty"
        }
        val session = SameScreenPkStageCoordinator.getCurrentSession()
        val hostLiveType = session.selfHostLiveType
        Logger.i(
            TAG,
            "bindSelfHostDecorator: source=$source uid=${seatUser?.uid ?: 0L} hostLiveType=$hostLiveType"
        )
        decorator?.currentHostLiveType = hostLiveType
        bindHostDecorator(decorator, seatUser, hostLiveType, false)
    }

    private fun collectRenderState() {
        // Runs only while the view lifecycle is at least started. Each publish state update goes
        // to the first decorator if it is a host decorator and is dropped otherwise.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            LantaRenPublishStateManager.renderStateFlow.collect { pushState ->
                val decorator = mSeatDecoratorList.getOrNull(0) as? SameScreenPkHostSeatDecorator
                    ?: return@collect
                decorator.onRenderStateChanged(pushState, ZensaTraManagerCore.meIsContractAnchor())
            }
        }
    }

    override fun layoutNormalSeatUserInfo(
        micOrder: Int,
        seat: SeatUser,
        decorator: SkillSeatDecorator
    ) {
        // Host seat 0 gets its own binding on top of the base layout. When the decorator holds the
        // logged-in uid, the publish state manager is told the compere is seated without a stream
        // before the seat is rebound.
        if (micOrder == 0 && decorator is SameScreenPkHostSeatDecorator) {
            val isSelf = decorator.uid == LoginUserHolder.getUid()
            if (isSelf) {
                LantaRenPublishStateManager.onCompereOnSeatButStreamLost()
            }
            bindSelfHostDecorator(decorator)
        }
        super.layoutNormalSeatUserInfo(micOrder, seat, decorator)
    }

    override fun layoutSeatDecorationInfo(micOrder: Int, seat: SeatUser, decorator: SkillSeatDecorator) {
        // Decorations are drawn only for host positions: micOrder 0 and the rival host's -1. Guest
        // seats skip them.
        if (micOrder <= 0) {
            super.layoutSeatDecorationInfo(micOrder, seat, decorator)
        }
    }

    override fun layoutUserElveZa(micOrder: Int, seat: SeatUser, decorator: SkillSeatDecorator) {
        // Effects are looked up in the channel of the seat's own side: micOrder 7 uses rivalSid
        // and rivalSsid, while micOrder 2 uses selfSid and selfSsid.
        val isRivalSeat = micOrder >= RIVAL_SEAT_START_INDEX || micOrder == -1
        val pkSession = SameScreenPkStageCoordinator.getCurrentSession()
        val targetSid = if (isRivalSeat) pkSession.rivalSid else pkSession.selfSid
        val targetSsid = if (isRivalSeat) pkSession.rivalSsid else pkSession.selfSsid
        Logger.i(
            TAG,
            "layoutUserElveZa: micOrder=$micOrder uid=${seat.uid} isRival=$isRivalSeat channelSid=$targetSid channelSsid=$targetSsid"
        )
        decorator.updateUserElveZa(
            RoomSeatSvgaManager.getUserSvgaByChannel(seat.uid, targetSid, targetSsid)
        )
    }

    override fun layoutSeatByNoUser(micOrder: Int, decorator: SkillSeatDecorator) {
        // An empty host seat shows the Empty state, with the bubble only on the SELF side for a
        // contract anchor. Other empty seats use the base layout.
        if (micOrder == 0 && decorator is SameScreenPkHostSeatDecorator) {
            val isLeftHost = decorator.hostSide == SameScreenPkHostSide.SELF
            val isAnchor = isLeftHost && ZensaTraManagerCore.meIsContractAnchor()
            decorator.render(HostSeatState.Empty(isAnchor))
        } else {
            super.layoutSeatByNoUser(micOrder, decorator)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.drbase_layout_same_screen_pk_video_room_seat, container, false)
    }

    override fun getInitSeatView(view: View): List<SkillSeatView> {
        return arrayListOf(
            view.findViewById(R.id.skill_room_seat_0),
            view.findViewById(R.id.skill_room_seat_1),
            view.findViewById(R.id.skill_room_seat_2),
            view.findViewById(R.id.skill_room_seat_3),
            view.findViewById(R.id.skill_room_seat_4),
            view.findViewById(R.id.skill_room_seat_5),
            view.findViewById(R.id.skill_room_seat_6),
            view.findViewById(R.id.skill_room_seat_7),
            view.findViewById(R.id.skill_room_seat_8)
        )
    }

    override fun getSeatDecorator(uid: Long): SkillSeatDecorator? {
        // The guest list is searched first, which also covers the self host at position 0. The
        // rival host is checked only when no listed decorator matches.
        val guestDecorator = mSeatDecoratorList.firstOrNull { it.uid == uid }
        return if (guestDecorator != null) {
            Logger.i(TAG, "getSeatDecorator: uid=$uid found in guest seats")
            guestDecorator
        } else if (rivalHostDecorator?.uid == uid) {
            Logger.i(TAG, "getSeatDecorator: uid=$uid found in rival host seat")
            rivalHostDecorator
        } else {
            Logger.i(TAG, "getSeatDecorator: uid=$uid not found in any seat")
            null
        }
    }

    /** 视频播放状态变化时按当前会话重新渲染 */
    override fun onPlayStatusChanged(
        playInfo: PlayInfo?,
        videoPlayStatus: VideoPlayStatus?
    ) {
        Logger.i(TAG, "onPlayStatusChanged: uid=${playInfo?.uid ?: 0L} videoPlayStatus=$videoPlayStatus")
        // Any play status change renders the whole session again, because host link status is
        // derived from the mic queue's play state during binding.
        renderSession(SameScreenPkStageCoordinator.getCurrentSession())
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        super.onJoinChannelSuccess(args)
        // The base cache is reloaded from the core before rendering, so seats are not drawn from a
        // map older than the join.
        refreshBaseSeatInfoFromCore("onJoinChannelSuccess")
        Logger.i(TAG, "onJoinChannelSuccess: rerender current session")
        renderSession(SameScreenPkStageCoordinator.getCurrentSession())
    }

    override fun supportTranslateTextFunc(): Boolean {
        return false
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        super.onLeaveCurrentChannel(args)
        Logger.i(TAG, "onLeaveCurrentChannel: clear current render data")
        // Resets all per-channel state and clears every hat. It then renders an empty rival host
        // and an empty seat map, so nothing from the left channel stays on screen.
        latestBaseSeatInfoMap.clear()
        currentRenderData = SameScreenPkSeatRenderData()
        lastNotifiedSessionKey = null
        lastSelfAnchorShowReportType = null
        lastRivalAnchorShowReportType = null
        mSeatDecoratorList.forEach { it.setHatEffect(null) }
        rivalHostDecorator?.setHatEffect(null)
        bindRivalHostShell()
        super.updateSeatView(currentRenderData.seatInfoMap)
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        super.onRoomDetailInfoEvent(args)
        refreshBaseSeatInfoFromCore("onRoomDetailInfoEvent")
        Logger.i(TAG, "onRoomDetailInfoEvent: rerender current session")
        renderSession(SameScreenPkStageCoordinator.getCurrentSession())
    }

    private fun refreshBaseSeatInfoFromCore(reason: String) {
        // Takes a copy of the core's cached seat list, or an empty map when the core or its cache
        // is missing.
        latestBaseSeatInfoMap =
            DartsApi.getDartsNullable<ZensaTraCore>(ZensaTraCore::class.java)?.cacheSeatListInfo?.let { ConcurrentHashMap(it) }
                ?: ConcurrentHashMap()
        Logger.i(
            TAG,
            "refreshBaseSeatInfoFromCore: reason=$reason baseSeatSize=${latestBaseSeatInfoMap.size}"
        )
    }

    /**
     * Order matters here. The mapped data is stored before the rival host and base seat views are
     * bound, and hats come last, after the seat views are updated, because hats are looked up by
     * each decorator's uid.
     */
    private fun renderSession(session: SameScreenPkSession) {
        currentRenderData = SameScreenPkSeatRenderMapper.map(session, latestBaseSeatInfoMap)
        Logger.i(
            TAG,
            "renderSession: ${SameScreenPkLogFormatter.summarize(session)}, baseSeatSize=${latestBaseSeatInfoMap.size}, seatMapSize=${currentRenderData.seatInfoMap.size}, selfHostUid=${currentRenderData.selfHost?.uid ?: 0L}, rivalHostUid=${currentRenderData.rivalHost?.uid ?: 0L}"
        )
        bindRivalHostShell()
        super.updateSeatView(currentRenderData.seatInfoMap)
        layoutElveZa(session)
    }

    private fun layoutElveZa(session: SameScreenPkSession) {
        // PK 阶段且座位值为游戏值时：按双方 PKHat 设置嘉宾座位
        if (session.stage == SameScreenPkStage.PLAYING) {
            // Hats are shown only in the PLAYING stage when the core's seat value type is
            // GAME_VALUE. Otherwise control falls through to the clearing code below.
            var isGiftBubble = false
            val zensaTraCore = DartsApi.getDartsNullable<ZensaTraCore>(ZensaTraCore::class.java)
            if (zensaTraCore?.getSeatValueType() == SeatValueType.GAME_VALUE) {
                isGiftBubble = true
            }

            if (isGiftBubble) {
                // Both hosts lose their hats; only guests can get one.
                mSeatDecoratorList.firstOrNull()?.setHatEffect(null)
                rivalHostDecorator?.setHatEffect(null)
                // After drop(1), positions 0 to 3 are seats 1 to 4 on the self side and positions
                // 4 to 7 are seats 5 to 8 on the rival side. For example, seat 6 becomes position
                // 5 and reads rivalPkHatMap. A uid missing from the map passes null and clears
                // that seat's hat.
                mSeatDecoratorList.drop(1).forEachIndexed { index, decorator ->
                    val seatPkHat = if (index < 4) {
                        session.selfPkHatMap[decorator.uid]
                    } else {
                        session.rivalPkHatMap[decorator.uid]
                    }
                    decorator.setHatEffect(seatPkHat)
                }
                Logger.i(TAG, "layoutElveZa: stage=PLAYING, selfPkHatSize=${session.selfPkHatMap.size}, rivalPkHatSize=${session.rivalPkHatMap.size}, selfGuests=${session.selfGuests.size}, rivalGuests=${session.rivalGuests.size}")
                return
            }
        }
        // 其余情况：清除所有 PKHat
        mSeatDecoratorList.forEach { it.setHatEffect(null) }
        rivalHostDecorator?.setHatEffect(null)
        Logger.i(TAG, "layoutElveZa: stage=${session.stage}, clear all pkHat")
    }

    override fun playDoubleSvgaEffect(): Boolean {
        return false
    }

    override fun isDecoratedGrabHatUIModule(): Boolean {
        return true
    }

    /**
     * Sends the anchor click report, with the type resolved from uid and play state and the aid
     * type from the side. Unlike the show report, it is not deduplicated.
     */
    private fun reportAnchorClickIfNeeded(
        uid: Long,
        isVideoPlaying: Boolean,
        isRivalHost: Boolean,
    ) {
        val type = SameScreenPkAnchorWellatoHelper.resolveAnchorReportType(uid, isVideoPlaying)
        val aidType = SameScreenPkAnchorWellatoHelper.resolveAnchorAidType(isRivalHost)
        Logger.i(
            TAG,
            "reportAnchorClickIfNeeded: uid=$uid type=$type aidType=$aidType isVideoPlaying=$isVideoPlaying isRivalHost=$isRivalHost",
        )
        ChannelStatsUtil.onUserActionReport(
            "60140070",
            aidParams = mutableMapOf(
                "type" to type,
                "aid_type" to aidType,
            ),
        )
    }

    /**
     * The helper returns null to skip a report, which keeps each side from sending the same show
     * type twice. The log labels a skip as an invalid round id when pkRoundId <= 0, and as a
     * duplicate otherwise.
     */
    private fun reportAnchorShowIfNeeded(
        uid: Long,
        isVideoPlaying: Boolean,
        pkRoundId: Long,
        isRivalHost: Boolean,
        reason: String,
    ) {
        val lastReportedType = if (isRivalHost) {
            lastRivalAnchorShowReportType
        } else {
            lastSelfAnchorShowReportType
        }
        val nextType = SameScreenPkAnchorWellatoHelper.resolveNextAnchorShowReportType(
            lastReportedType,
            uid,
            isVideoPlaying,
            pkRoundId,
        ) ?: run {
            Logger.i(
                TAG,
                "reportAnchorShowIfNeeded: skip reason=$reason skipReason=${if (pkRoundId <= 0L) "invalid_round_id" else "duplicate_state"} uid=$uid lastReportedType=$lastReportedType isVideoPlaying=$isVideoPlaying isRivalHost=$isRivalHost pkRoundId=$pkRoundId",
            )
            return
        }
        val aidType = SameScreenPkAnchorWellatoHelper.resolveAnchorAidType(isRivalHost)
        Logger.i(
            TAG,
            "reportAnchorShowIfNeeded: reason=$reason uid=$uid type=$nextType aidType=$aidType isVideoPlaying=$isVideoPlaying isRivalHost=$isRivalHost pkRoundId=$pkRoundId",
        )
        ChannelStatsUtil.onUserActionReport(
            "60140069",
            aidParams = mutableMapOf(
                "type" to nextType,
                "aid_type" to aidType,
            ),
        )
        // The sent type is stored per side only after sending, so a skipped call leaves the last
        // value as it was.
        if (isRivalHost) {
            lastRivalAnchorShowReportType = nextType
        } else {
            lastSelfAnchorShowReportType = nextType
        }
    }

    /**
     * Setup order is: listeners and seat-flow observation attach first, then the base cache fills
     * from the core and the current session renders once. Publish state collection starts only
     * after that.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.i(
            TAG,
            "#UI路径#PC频道，同屏PK视频座位席加载"
        )

        // 嘉宾区背景使用渐变 drawable
        view.findViewById<View>(R.id.drbase_same_screen_pk_guest_bg)?.background =
            SameScreenPkGuestBackgroundDrawable()
        Logger.i(TAG, "applySameScreenPkGuestBackground: use gradient drawable")

        ChannelMicQueueManager.register(this)
        SameScreenPkStageCoordinator.addListener(sessionListener)
        // The seat info flow is observed only if a SeatChannelModel is registered;
        // stopObservingSeatInfoFlow in onDestroyView ends that observation.
        ChannelModelRegistry.getModel(SeatChannelModel::class.java)?.let { model ->
            SameScreenPkStageCoordinator.observeSeatInfoFlow(model.getSeatInfoFlow(), lifecycleScope)
        }
        refreshBaseSeatInfoFromCore("onViewCreated")
        val currentSession = SameScreenPkStageCoordinator.getCurrentSession()
        Logger.i(TAG, "onViewCreated: initial session ${SameScreenPkLogFormatter.summarize(currentSession)}")
        renderSession(currentSession)
        collectRenderState()
    }

    override fun onDestroyView() {
        Logger.i(TAG, "onDestroyView: remove session listener and video status listener")
        // Undoes onViewCreated's registrations. The dedupe and report keys are cleared so a
        // recreated view renders and reports afresh.
        SameScreenPkStageCoordinator.removeListener(sessionListener)
        SameScreenPkStageCoordinator.stopObservingSeatInfoFlow()
        ChannelMicQueueManager.unregister(this)
        lastNotifiedSessionKey = null
        lastSelfAnchorShowReportType = null
        lastRivalAnchorShowReportType = null
        super.onDestroyView()
    }

    override fun onRelease() {
        super.onRelease()
        // The rival host decorator is released here rather than in onDestroyView.
        rivalHostDecorator?.release()
        rivalHostDecorator = null
    }
}
