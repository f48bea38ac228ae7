/*
 * Keeps a mini-game voice room's nine seats on screen: the first seat is painted through
 * SollaTorDecorator, and the other eight come from MiniSollaTorAdapter in a horizontal list.
 * updateSeatView is the main entry for seat data: it redraws the first seat from map key 0 (or, in
 * the UGC template, the cached room owner) and hands the adapter eight users for keys 1 to 8. Game
 * badges depend on GameCenterDispatcher's player state, where 1 and 2 read different sources. A
 * posted Runnable measures each seat's on-screen centre and stores it in ZensaTraCore under keys 0
 * to 8. onCreateView registers SollaTorDataSource and onDestroyView unregisters it, and initView
 * must build the views before initData schedules the first measurement.
 */
package com.yy.dreamer.minigame.seat

import gameowner.MiniSollaTorOwnerEvent
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore
import voicechanger.VoiceChangerSettingEvent
import chatinput.SkillRoomStateEventArgs
import minigameseat.MiniSollaTorChangeEvent
import event.MiniSollaTorStateEvent
import channel.ChannelInfoManager
import activityutil.ActivityUnwrapper
import leavechannel.LeaveChannelArgs
import servicelocator.ServiceLocator
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.room.utils.RoomUtils
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.recyle.SafeLinearLayoutManager
import com.yy.core.auth.LoginChecker
import com.yy.core.minigame.MiniGameState
import com.yy.dreamer.minigame.seat.data.core.SollaTorDataSource
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.dreamer.zensatra.ui.components.channelseat.BaseZensaTraSeatComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.plugin.fennero.ui.touch.BlockTouchLayout
import com.yy.dreamer.zensatra.ui.components.follow.AnchorFollowViewProvider
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.core.lantaren.bean.SeatPosition
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import events.webview.ZensaTraSeatItemClickEventArgs
import java.util.concurrent.ConcurrentHashMap

/**
 * Seat 0 is a separate SollaTorView driven by SollaTorDecorator; seats 1 to 8 sit in a horizontal
 * RecyclerView.
 */
class MiniGameRoomSeatComponent : BaseZensaTraSeatComponent() {

    companion object

    /**
     * Both are set in initView; the decorator wraps this view and stays null if initView has not
     * run, so every later use goes through ?. calls.
     */
    private var sollaTorView: SollaTorView? = null
    private var seatDecorator: SollaTorDecorator? = null

    private var recyclerView: RecyclerView? = null
    private var layoutManager: SafeLinearLayoutManager? = null
    private var seatAdapter: MiniSollaTorAdapter? = null
    /**
     * Holds the most recent emoji from updateSeltaDex; setUpFirstSeat shows it once on a matching
     * first seat and then clears it, so a later redraw shows no emoji.
     */
    private var seltaDexInfo: SeltaDexPlayInfoBean? = null  //座位上的表情信息
    private var eventBinder: EventBinder? = null
    /**
     * Reused list: updateSeatView clears and refills it on every call before passing it to the
     * adapter.
     */
    private var seatList = mutableListOf<SeatUser>()
    /**
     * Asks the data source to load state for the current room id; called from initView and again
     * when an owner event reports state 2.
     */
    private fun fetchSollaTorState() {
        val roomId = ServiceLocator.get(RoomInfoApi::class.java).roomId
        ServiceLocator.get(SollaTorDataSource::class.java)?.fetchSollaTor(roomId)
    }


    /**
     * Nothing is drawn for uid <= 0. Player state 1 reads the game engine's player states; state
     * 2 reads SollaTorDataSource and falls back to the anchor title when the state is NONE.
     */
    private fun setFirstSeatGameState(uid:Long) {
        // playerState may be null, and then sp is null and no branch runs.
        val state = GameCenterDispatcher.getInstance().getCore().playerState
        val sp = state?.state
        Logger.i("MiniGameRoomSeatComponent","setFirstSeatGameState sp=$sp, uid:$uid")
        if(uid > 0) {
            if (sp != null && sp == 1) {
                // State 1 reads per-player state from minigameplugin.EventCenter, which is a
                // different type from the com.yy.mobile.EventCenter used for posting clicks.
                seatDecorator?.setGameState(ServiceLocator.get(minigameplugin.EventCenter::class.java).getCurrentPlayerGameState(uid), false)
            } else if (sp != null && sp == 2) {
                // This local state shadows the player state read above; NONE means the data source
                // has nothing for this uid, so the first seat falls back to the title label.
                val state = ServiceLocator.get(SollaTorDataSource::class.java).getCurrentPlayerGameState(uid)
                if(state == MiniGameState.NONE) {
                    val title = if(ServiceLocator.get(ITemplateManager::class.java).isUGC) R.string.skill_seat_room_ow_title else R.string.skill_seat_receptionist_title
                    seatDecorator?.showAnchorStyle(resources.getString(title))
                } else {
                    seatDecorator?.setGameState(state, false)
                }
            }
        }
    }

    /**
     * Anchors an AnchorFollowViewProvider to the game seat view at adapter position 0; if that
     * item is not bound, getViewByPosition gives null and nothing is built.
     */
    private val showAnchorFollowViewTask = Runnable {
        Logger.d("MiniGameRoomSeatComponent", "showAnchorFollowViewTask->start")
        seatAdapter?.getViewByPosition(0, R.id.dvr_game_seat_view)?.let { targetView ->
            AnchorFollowViewProvider(view as? ViewGroup, requireActivity(), this, null, targetView, seatAdapter)
        }
    }

    /**
     * The first seat's centre is stored under key 0. Adapter position i is stored under key i + 1,
     * while its SeatPosition carries i.
     */
    private val updateSeatPositionTask = Runnable {
        Logger.d("MiniGameRoomSeatComponent", "updateSeatPositionTask->start")
        sollaTorView?.let {
            val loc = IntArray(2)
            it.view.getLocationOnScreen(loc)
            val rect = Rect(loc[0], loc[1], loc[0] + it.view.width, loc[1] + it.view.height)
            val position = SeatPosition(0, rect.centerX(), rect.centerY())
            ServiceLocator.get(ZensaTraCore::class.java).addOrUpdateSeatPosition(0, position)
        }

        seatAdapter?.let {
            for (i in 0 until it.itemCount) {
                // Null entries are skipped, so no position is written for them.
                val seatUser = it.data[i] as SeatUser?
                val loc = IntArray(2)
                seatUser?.let { _ ->
                    val view = it.getViewByPosition(i, R.id.user_head)
                    if (view != null) {
                        Logger.d("MiniGameRoomSeatComponent", "updateSeatPositionTask---postion:$i, itemView not null")
                        view.getLocationOnScreen(loc)
                        val rect = Rect(
                            loc[0],
                            loc[1],
                            loc[0] + view.width,
                            loc[1] + view.height
                        )
                        val position = SeatPosition(i, rect.centerX(), rect.centerY())
                        ServiceLocator.get(ZensaTraCore::class.java).addOrUpdateSeatPosition(i + 1, position)
                    } else {
                        //如果不是当前屏幕内的view则遍历更新坐标
                        // seatview定位
                        val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
                        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: 0
                        val firstChild = layoutManager?.findViewByPosition(firstVisiblePosition)
                        val lastChild = layoutManager?.findViewByPosition(lastVisiblePosition)
                        Logger.d(
                            "MiniGameRoomSeatComponent",
                            "updateSeatPositionTask postion:$i, " +
                                ", firstVisiblePosition=$firstVisiblePosition,lastVisiblePosition=$lastVisiblePosition "
                        )
                        if (i < firstVisiblePosition) {
                            firstChild?.let { itemView ->
                                itemView.getLocationOnScreen(loc)
                                // Example: first visible position 3 at x = 100 with width 80, and
                                // i = 1. Then diff = 2, the rect spans 100 to -60, and centerX is
                                // (100 + -60) / 2 = 20.
                                val diff = firstVisiblePosition - i
                                Logger.d("MiniGameRoomSeatComponent", "updateSeatPositionTask------111 diff=$diff")
                                val rect = Rect(
                                    loc[0],
                                    loc[1],
                                    loc[0] - itemView.width * diff,
                                    loc[1] + itemView.height
                                )
                                val position = SeatPosition(i, rect.centerX(), rect.centerY())
                                ServiceLocator.get(ZensaTraCore::class.java).addOrUpdateSeatPosition(i + 1, position)
                            }
                        } else if (i > lastVisiblePosition) {
                            lastChild?.let { itemView ->
                                itemView.getLocationOnScreen(loc)
                                // Example: last visible position 4 at x = 500 with width 80, and i
                                // = 6. Then diff = 2, the right edge is 500 + 160 = 660, and
                                // centerX is (500 + 660) / 2 = 580.
                                val diff = i - lastVisiblePosition
                                Logger.d("MiniGameRoomSeatComponent", "updateSeatPositionTask------222 diff=$diff")
                                val rect = Rect(
                                    loc[0],
                                    loc[1],
                                    loc[0] + itemView.width * diff,
                                    loc[1] + itemView.height
                                )
                                val position = SeatPosition(i, rect.centerX(), rect.centerY())
                                ServiceLocator.get(ZensaTraCore::class.java).addOrUpdateSeatPosition(i + 1, position)
                            }
                        } else {
                            // Reached when i lies inside the visible range but its head view was
                            // not found; no position is stored for that seat in this pass.
                            Logger.w("MiniGameRoomSeatComponent", "updateSeatPositionTask------333  what happen?")
                        }
                    }
                }
            }
        }
    }


    /**
     * 座位第一个上显示房主样式
     */
    private fun setUpFirstSeat(seatUser: SeatUser?) {
        // Starts from the seat-0 user passed in. In the UGC template, a cached owner with uid > 0
        // takes its place, and an empty SeatUser is used when neither is present.
        var owReserverUser: SeatUser? = seatUser
        val owSeatUser = DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheRoomOwInfo
        // Resetting to the lock or empty view first clears any earlier avatar, so a seat without a
        // uid > 0 user is left blank apart from the title below.
        if (ServiceLocator.get(ZensaTraCore::class.java).isSeatLock(0)) {
            seatDecorator?.resetToLockView("0")
        } else {
            seatDecorator?.resetToEmptyView("0")
        }
        if (DartsApi.getDartsNullable(ITemplateManager::class.java).isUGC) {
            if (owSeatUser != null && owSeatUser.uid > 0) {
                owReserverUser = owSeatUser
            } else if(owReserverUser == null){
                owReserverUser = SeatUser()
            }
        }
        // The title is set for every call, whether or not a user is seated; setFirstSeatGameState
        // may later replace it with a game state.
        val title =  if(ServiceLocator.get(ITemplateManager::class.java).isUGC) R.string.skill_seat_room_ow_title else R.string.skill_seat_receptionist_title
        seatDecorator?.showAnchorStyle(resources.getString(title))

        owReserverUser?.let { seatUser ->
            if(seatUser.uid > 0) {
                seatDecorator?.setAvatar(avatarUrl = seatUser.userAvatar)
                seatDecorator?.setNickname(seatUser.flavorNick)
                // The order number comes from ZensaTraCore by uid, not from the seat index.
                seatDecorator?.setMicOrder(ServiceLocator.get(ZensaTraCore::class.java).getSeatOrder(seatUser.uid))
                seatDecorator?.setUserGender(seatUser.gender, false)
                seatDecorator?.bindUid(seatUser.uid)

                // Speaking is true only when the adapter's speaking map has an entry for this uid
                // and that entry is true.
                val speaking = seatAdapter?.getSpeakingMaps()!!.containsKey(seatUser.uid) &&
                    seatAdapter?.getSpeakingMaps()!![seatUser.uid]!!
                if (speaking) {
                    seatDecorator?.startWave()
                } else {
                    seatDecorator?.stopWave()
                    if (!ServiceLocator.get(ChannelInfoManager::class.java).disableVoiceList.contains(seatUser.uid)) {
                        // values are read but not used
                        LoginUserHolder.getUserId()
                        seatUser.uid
                    }
                }

                // The emoji is consumed here: it is shown only when its uid matches this seat
                // user, and then cleared.
                if (seltaDexInfo != null && seltaDexInfo!!.uid == seatUser.uid) {
                    seatDecorator?.showEmotion(seltaDexInfo!!.emojiDynamic, seltaDexInfo!!.replayTimes)
                    seltaDexInfo = null
                } else {
                    seatDecorator?.showEmotion(null, 0)
                }
                setFirstSeatGameState(seatUser.uid)
                // The online flag is drawn only in the UGC template, where the seated user may be
                // the cached owner.
                if(ServiceLocator.get(ITemplateManager::class.java).isUGC) {
                    seatDecorator?.setOnline(seatUser.online)
                }
            }
        }
    }


    /**
     * Removing the pending task before posting makes calls within the delay coalesce into a single
     * measurement.
     */
    override fun refreshSeatPosition(delayTime: Long) {
        recyclerView?.apply {
            removeCallbacks(updateSeatPositionTask)
            postDelayed(updateSeatPositionTask, delayTime)
        }
    }

    /**
     * No SkillSeatView is returned; the seats here are drawn by the decorator and the adapter.
     */
    override fun getInitSeatView(view: View): List<SkillSeatView> {
        return mutableListOf()
    }

    /**
     * The first measurement is delayed 200 ms after initData. Every scroll that settles to idle
     * schedules a fresh one, because the off-screen estimates depend on which items are visible.
     */
    override fun initData() {
        super.initData()
        recyclerView?.apply {
            postDelayed(updateSeatPositionTask, 200)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    Logger.d("MiniGameRoomSeatComponent", "onScrollStateChanged newState->$newState")
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The outer field is named explicitly because the callback parameter
                        // recyclerView shadows it.
                        this@MiniGameRoomSeatComponent.recyclerView?.removeCallbacks(updateSeatPositionTask)
                        this@MiniGameRoomSeatComponent.recyclerView?.postDelayed(updateSeatPositionTask, 200)
                    }
                }
            })
        }
    }


    override fun initView(view: View) {
        // A click on the first seat can do one of three things: open the empty-seat flow, open
        // this user's own emoji panel, or open another user's card after a login check.
        sollaTorView = view.findViewById<SollaTorView>(R.id.mini_game_room_seat_0)?.apply {
            this.view?.setOnClickListener {
                Logger.i("MiniGameRoomSeatComponent", "FirstSeatUser click")
                val act = ActivityUnwrapper.unwrap(this@MiniGameRoomSeatComponent.context)
                // The uid is 0 when the decorator is missing or the seat is empty; either case
                // takes the first branch.
                val targetUid = seatDecorator?.uid ?: 0L
                if (!(targetUid > 0) || act == null || act.supportFragmentManager == null) {
                    ChannelStatsUtil.reportStat("0001")
                    // The event carries seat number 1 for the first seat; list seats send position
                    // + 2, so adapter position 3 sends 5.
                    EventCenter.getInstance().post(
                        ZensaTraSeatItemClickEventArgs(
                            1
                        )
                    )
                } else if (targetUid == LoginUserHolder.getUserId()) {
                    CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                        ?.run {
                            showSeltaDexComponent(act, act.supportFragmentManager, Bundle())
                        }
                } else {
                    LoginChecker.checkLogin {
                        val dialogApi = CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
                        dialogApi.show(
                            act,
                            act.supportFragmentManager,
                            targetUid, true, RoomUtils.getUserCardTabExtra()
                        )
                    }
                }
            }
        }

        // The !! here requires the layout to contain mini_game_room_seat_0. The decorator must
        // exist before updateSeatView or setUpFirstSeat can draw anything.
        seatDecorator = SollaTorDecorator(sollaTorView!!, true)

        recyclerView = view.findViewById(R.id.rv_seat_list)
        layoutManager = SafeLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView?.layoutManager = layoutManager
        seatAdapter = MiniSollaTorAdapter()
        recyclerView?.adapter = seatAdapter
        // The fetch is issued after the adapter is attached, so results reported through
        // updateSeatView have an adapter to fill.
        fetchSollaTorState()

        seatAdapter?.setOnItemClickListener { _, _, position ->
            val data = seatAdapter!!.getItem(position)
            val seatUser = data as SeatUser?
            val act = ActivityUnwrapper.unwrap(context)
            // The same three-way split as the first seat, keyed on the tapped item's uid; an empty
            // SeatUser has uid 0 and takes the first branch.
            if (seatUser == null || !(seatUser.uid > 0) || act == null || act.supportFragmentManager == null) {
                ChannelStatsUtil.reportStat("0001")
                EventCenter.getInstance().post(
                    ZensaTraSeatItemClickEventArgs(
                        position + 2
                    )
                )
            } else if (seatUser.uid == LoginUserHolder.getUserId()) {
                CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                    ?.run {
                        showSeltaDexComponent(act, act.supportFragmentManager, Bundle())
                    }
            } else {
                LoginChecker.checkLogin {
                    val dialogApi = CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
                    dialogApi.show(act, act.supportFragmentManager, seatUser.uid, true, RoomUtils.getUserCardTabExtra())
                }
            }
            Logger.i("MiniGameRoomSeatComponent", "setOnItemClickListener " + seatUser!!.uid)
        }
        // A long press posts the seat user as an AtUser to the chat input, using an empty nick
        // when flavorNick is null. Returning true consumes the press, so no click follows.
        seatAdapter?.setOnItemLongClickListener { _, _, position ->
            Logger.i("MiniGameRoomSeatComponent", "setOnItemLongClickListener")
            seatAdapter?.getItem(position)?.let { data ->
                val seatUser = data as SeatUser?
                LoginChecker.checkLogin {
                    EventCenter.getInstance().post(
                        SkillRoomStateEventArgs(
                            false,
                            false,
                            listOf(AtUser(seatUser!!.uid, seatUser.flavorNick ?: ""))
                        )
                    )
                }
            }
            true
        }
    }

    /**
     * Leaving the channel needs no seat cleanup here; cleanup happens in onDestroyView and
     * onRelease.
     */
    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        //do nothing
    }

    override fun isDecoratedGrabHatUIModule(): Boolean {
        return false
    }

    /**
     * Sampling event1 marks view creation; updateSeatView reports event2 once seats are filled.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registration here is paired with unRegisterSollaTor in onDestroyView.
        ServiceLocator.get(SollaTorDataSource::class.java)?.registerSollaTor()
        //监控上报
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event1")
        return inflater.inflate(R.layout.drbase_layout_voice_seat_view_mini_game, container, false)
    }

    /**
     * The pending measurement is cancelled so it cannot run against views that are being torn
     * down. The adapter is then detached and the layout manager's views removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ServiceLocator.get(SollaTorDataSource::class.java)?.unRegisterSollaTor()
        recyclerView?.apply {
            removeCallbacks(updateSeatPositionTask)
            seatAdapter?.onDetachedFromRecyclerView(this)
            layoutManager?.removeAllViews()
        }
    }

    /**
     * The proxy is created once and reused, so binding again after onEventUnBind needs no new
     * instance.
     */
    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = MiniSollaTorEventProxy()
        }
        eventBinder?.bindEvent(this)
    }


    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    /**
     * This repeats the adapter detach from onDestroyView and also releases the decorator that
     * drives the first seat.
     */
    override fun onRelease() {
        super.onRelease()
        recyclerView?.apply {
            seatAdapter?.onDetachedFromRecyclerView(this)
            layoutManager?.removeAllViews()
        }
        seatDecorator?.release()
    }

    /**
     * A voice changer setting can affect any seat, so the whole list is redrawn.
     */
    override fun onUserVoiceChangerSettingUpdateEvent(args: VoiceChangerSettingEvent) {
        Logger.i("MiniGameRoomSeatComponent", "onUserVoiceChangerSettingUpdateEvent")
        seatAdapter?.notifyDataSetChanged()
    }

    override fun playDoubleSvgaEffect(): Boolean = false

    override fun provideFakeLayout(): List<BlockTouchLayout>? {
        return emptyList()
    }

    /**
     * When the uid is on the first seat, the redraw reads key 0 from ZensaTraCore's cache, and
     * setUpFirstSeat then consumes seltaDexInfo.
     */
    override fun updateSeltaDex(emoji: SeltaDexPlayInfoBean) {
        // Posted to the handler so the adapter is touched on its thread. Only the last matching
        // index is kept, and the emoji is stored only when the uid is in the list or on the first seat.
        handler.post {
            var seatUserIndex = -1
            seatAdapter?.data?.forEachIndexed { i, item ->
                val seatUser = item as SeatUser?
                if (seatUser != null && seatUser.uid == emoji.uid) {
                    seatUserIndex = i
                }
            }
            if (seatUserIndex >= 0) {
                seltaDexInfo = emoji
                seatAdapter?.updateSeltaDex(emoji, seatUserIndex)
            } else if (seatDecorator != null && seatDecorator?.uid == emoji.uid) {
                seltaDexInfo = emoji
                setUpFirstSeat(ServiceLocator.get(ZensaTraCore::class.java).cacheSeatListInfo[0])
            }
        }
    }


    /**
     * Example: a map holding keys 0, 2 and 5 draws seat 0 from key 0, and gives the adapter eight
     * users, with empty SeatUser objects for keys 1, 3, 4, 6, 7 and 8.
     */
    override fun updateSeatView(seatInfoMap: ConcurrentHashMap<Int, SeatUser>) {
        setUpFirstSeat(seatInfoMap[0])

        val resultSeat = ConcurrentHashMap<Int, SeatUser>()
        for (i in 1..8) {
            // A missing or null key becomes an empty SeatUser with uid 0, so the adapter always
            // receives eight items.
            val seatUser = if (seatInfoMap.containsKey(i) && seatInfoMap[i] != null) seatInfoMap[i]!! else SeatUser()
            resultSeat[i] = seatUser
        }
        val tempList = resultSeat.values.toList()
        seatList.clear()
        seatList.addAll(tempList)
        seatAdapter?.setList(seatList)

        //监控上报
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event2")
    }

    /**
     * The first seat is redrawn only when tryUpdateWaveAnimation returns true. That redraw
     * restarts or stops its wave from the adapter's speaking map.
     */
    override fun updateSeatWave(uids: List<Long>) {
        if (seatAdapter != null && seatAdapter!!.tryUpdateWaveAnimation(uids)) {
            setUpFirstSeat(ServiceLocator.get(ZensaTraCore::class.java).cacheSeatListInfo[0])
        }
    }


    /**
     *  小游戏状态更新
     *  */
    fun onMiniGamePlayerStateUpdateEvent(args: MiniSollaTorStateEvent) {
        // In state 1, only the uids named in the event are refreshed. In state 2, the first seat
        // and the whole list are redrawn.
        GameCenterDispatcher.getInstance().getCore().playerState.also { state ->
            val sp = state?.state

            Logger.i("MiniGameRoomSeatComponent", " onMiniGamePlayerStateUpdateEvent sp=$sp" )
            if (sp != null && sp == 1) {
                val gameUids = args.stateList.keys
                updateGameState(gameUids.toList())
            }else if (sp != null && sp == 2) {
                val seatUid = seatDecorator?.uid ?: 0L
                setFirstSeatGameState(seatUid)
                seatAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Posted to the handler. For each uid, the first seat is refreshed when its decorator uid
     * matches, and only the last matching list index is updated.
     */
    private fun updateGameState(playerList: List<Long>) {

        handler.post {
            playerList.forEach { state ->
                seatDecorator?.takeIf { it.uid == state }?.apply {
                    setFirstSeatGameState(state)
                }
                val index = seatAdapter?.data?.indexOfLast { it is SeatUser && it.uid == state }?: -1
                if(index >= 0){
                    seatAdapter?.updateGameState(index)
                }
            }

        }
    }

    /**
     * Only owner state 2 triggers a refetch; a null player state or any other value is only
     * logged.
     */
    fun onMiniGamePlayerStateUpdateEvent(args: MiniSollaTorOwnerEvent) {

        args.playerState.also {
            Logger.i("MiniGameRoomSeatComponent", " onMiniGamePlayerStateUpdateEvent2 ${it?.state}")
            if(it!= null && it?.state == 2){
                fetchSollaTorState()
            }
        }
    }

    /**
     * A change in the player list rebuilds every seat from ZensaTraCore's cached seat map.
     */
    fun onMiniGamePlayerListUpdateEvent(args: MiniSollaTorChangeEvent){
        Logger.d("MiniGameRoomSeatComponent"," onMiniGamePlayerListUpdateEvent $args")
        updateSeatView(ServiceLocator.get(ZensaTraCore::class.java).cacheSeatListInfo)
    }

}
