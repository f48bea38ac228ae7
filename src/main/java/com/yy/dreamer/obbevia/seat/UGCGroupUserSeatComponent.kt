/*
 * Shows the seats of a group voice room: the room owner in a fixed top seat, the logged-in user in
 * a fixed bottom seat, everyone else in a scrolling list, and an invite button. onViewCreated runs
 * initializeView first, which finds the views, builds one decorator for each fixed seat, sets up
 * the list adapter and subscribes to list changes; initializeData then draws the cached list.
 * Every list change, decoration event and audio-volume event ends in updateSeatView or
 * updateSeatWave, which split users across the two fixed seats and the adapter. A global-layout
 * listener and a delayed task keep the list's height within the space the root view leaves.
 */
package com.yy.dreamer.obbevia.seat

import app.channel.at.AtUserHelper
import app.zensatra.api.ZensaTraApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.api.template.SeatComponentListener
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.noober.background.view.BLTextView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.user.bean.DecorationInfo
import com.yy.dreamer.baseroom.common.channelseat.layout.ElvoDexSeatBase
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.dreamer.obbevia.seat.adapter.GroupUserDiffCallback
import com.yy.dreamer.obbevia.seat.adapter.GroupUserSeatAdapter
import com.yy.dreamer.obbevia.seat.widget.UgcGroupUserSeatDecorator
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import leavechannel.LeaveChannelArgs
import decoration.UserDecorationApi
import decoration.UserDecorationsEvent
import gamecard.GameCardSendEvent
import servicelocator.ServiceLocator
import mediaevent.MediaAudioVolumeEvent
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUser
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUserListInfo
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.widget.slip.RoomRecyclerView
import channelaction.ChannelActionType
import roomdetail.RoomDetailInfoEvent2
import seltadex.SeltaDexPlayEvent
import skillcore.ZensaTraCore
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.log.Logger
import voicechanger.VoiceChangerSettingEvent
import app.room.utils.RoomUtils
import com.yy.mobile.ylink.bridge.CoreApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description U群麦序位置组件
 */
class UGCGroupUserSeatComponent : ElvoDexSeatBase(), SeatComponentListener {

    private val TAG = "UGCGroupUserSeatComponent"

    // base components
    private var rootView: View? = null
    private var shadowView: View? = null
    private var ownerSeatView: SkillSeatView? = null
    private var mySeatView: SkillSeatView? = null
    private var recyclerView: RoomRecyclerView? = null
    private var seatAdapter: GroupUserSeatAdapter? = null
    /**
     * First visible list position at the last idle scroll; it lets a scroll be reported only when
     * the list actually settled somewhere new.
     */
    private var lastFirstVisiblePosition = 0
    private var inviteButton: BLTextView? = null

    // 麦序位
    private var speakingUsers: MutableMap<Long, Boolean> = ConcurrentHashMap()
    /**
     * Index 0 always drives the owner seat and index 1 the bottom seat, because initializeView
     * passes the views in that order; updateSeatView relies on these indices.
     */
    private var seatDecorators: MutableList<UgcGroupUserSeatDecorator> = ArrayList()

    // helpers
    private var rootHeight = 0
    /**
     * Last on-screen x and y of the root view, refilled by getLocationOnScreen; only the y value
     * and rootHeight are compared to detect layout moves.
     */
    private var rootLocation: IntArray = intArrayOf(0, 0)
    private var eventBinder: EventBinder? = null

    /**
     * Kept in a field so the exact same listener instance can be removed in onDestroyView and
     * onRelease.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayoutChanged() }

    /**
     * A single Runnable instance, so removeCallbacks in requestMaxHeightUpdate can cancel a
     * pending run before posting again.
     */
    private val maxHeightTask = Runnable { applyMaxHeight() }

    /**
     * 初始化SkillSeat decorator 数据
     * @param mSeatViewList 视图列表
     */
    private fun initSeatDecoratorList(mSeatViewList: List<SkillSeatView>) {
        // Each seat view gets a decorator appended in list order. The click handlers read
        // decorator.uid when the click happens, so they follow whichever user was bound later
        // through bindUid.
        for ((index, skillSeatView) in mSeatViewList.withIndex()) {
            val seatDecorator = UgcGroupUserSeatDecorator(skillSeatView)
            seatDecorators.add(seatDecorator)
            // Gives the owner seat "SkillSeat-0" and the bottom seat "SkillSeat-1".
            skillSeatView.contentDescription = "SkillSeat-$index"
            //点击监听，跳转用户卡片
            seatDecorator.seatView.setOnClickListener {
                onSeatUserClick(seatDecorator.uid)
            }
            seatDecorator.seatView.setOnLongClickListener {
                onSeatUserLongClick(seatDecorator.uid)
                true
            }
        }
    }

    /**
     * 初始化缓存数据
     */
    private fun initializeData() {
        //初始化缓存数据
        val cacheInfo: UgcGroupUserListInfo? = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java).getCacheUgcGroupUserListInfo()
        Logger.info(TAG, "initializeData cacheInfo:$cacheInfo")
        // With no cache the seats stay as inflated until the first emission from
        // watchUgcGroupUserListChange.
        if (cacheInfo != null) {
            updateSeatView(cacheInfo)
        }
    }

    /**
     * Must run before initializeData, because updateSeatView indexes seatDecorators and pushes
     * data into seatAdapter, and both are created here.
     */
    private fun initializeView(view: View) {
        Logger.info(TAG, "initializeView")
        shadowView = view.findViewById(R.id.view_shadow)
        ownerSeatView = view.findViewById(R.id.skill_room_seat_ow)
        mySeatView = view.findViewById(R.id.skill_room_seat_me)
        recyclerView = view.findViewById(R.id.ugc_group_user_list)
        inviteButton = view.findViewById(R.id.fl_invite_button)
        val zensaTraApi = DartsApi.getDartsNullable(ZensaTraApi::class.java)
        // When ZensaTraApi is unavailable, the invite button is shown.
        if (zensaTraApi == null || zensaTraApi.isSupportUGCInviteButton()) {
            inviteButton?.visibility = View.VISIBLE
        } else {
            inviteButton?.visibility = View.GONE
        }
        // Decorators are built only when both fixed seat views exist, owner first, so index 0 and
        // index 1 map to the owner seat and the bottom seat.
        if (ownerSeatView != null && mySeatView != null) {
            initSeatDecoratorList(arrayListOf(ownerSeatView!!, mySeatView!!))
        }
        seatAdapter = GroupUserSeatAdapter()
        seatAdapter?.setDiffCallback(GroupUserDiffCallback())
        // List rows use the same click and long-click handlers as the fixed seats, with the uid
        // taken from the adapter item at the clicked position.
        seatAdapter?.setOnItemClickListener { _, _, position ->
            onSeatUserClick((seatAdapter!!.getItem(position) as UgcGroupUser).uid)
        }
        seatAdapter?.setOnItemLongClickListener { _, _, position ->
            onSeatUserLongClick((seatAdapter!!.getItem(position) as UgcGroupUser).uid)
            true
        }
        recyclerView?.setEnableHorizontalSlide(true)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = seatAdapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lm = this@UGCGroupUserSeatComponent.recyclerView?.layoutManager
                // A layout manager that is not a LinearLayoutManager counts as position 0.
                val firstVisiblePosition = if (lm is LinearLayoutManager) lm.findFirstVisibleItemPosition() else 0
                Logger.debug(TAG, "onScrollStateChanged newState:$newState, old:$lastFirstVisiblePosition, new:$firstVisiblePosition")
                // State 0 is RecyclerView's idle state. Scrolling from row 0 to row 3 reports
                // once; a fling that ends back on row 3 reports nothing.
                if (newState == 0 && lastFirstVisiblePosition != firstVisiblePosition) {
                    lastFirstVisiblePosition = firstVisiblePosition
                    ChannelStatsUtil.reportClick("60141107")
                }
            }
        })
        inviteButton?.setOnClickListener {
            Logger.info(TAG, "onClick->mBtnInvite")
            // Posts a mic channel action through EventCenter and records the click.
            EventCenter.getInstance().post(ChannelActionType.Mic.of(2))
            ChannelStatsUtil.reportClick("60141109")
        }
        // The subscription is tied to the component's lifetime through addDisposable. Emissions
        // are moved to the main thread because updateSeatView changes views.
        addDisposable(DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java).watchUgcGroupUserListChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    Logger.info(TAG, "onUgcGroupUserListChange data:$it")
                    updateSeatView(it)
                }))

    }

    /**
     * 点击麦位用户：自己弹出座位表情，其他人弹出用户名片
     */
    private fun onSeatUserClick(uid: Long?) {
        // A null or non-positive uid, such as an empty seat, opens nothing, but the click is still
        // reported at the end.
        Logger.info(TAG, "itemClickListenerWrapper  uid=$uid")
        if (uid != null && uid > 0 && context != null) {
            val mine = LoginUserHolder.getUid()
            // Tapping your own seat opens the seat-emoji component with an empty Bundle instead of
            // a user card.
            if (uid == mine) {
                // 如果点击是自己的麦位，则触发IChannelSeltaDexApi#showSeltaDexComponent
                val channelSeltaDexApi = CoreApiManager.getInstance().getApi<IChannelSeltaDexApi>(IChannelSeltaDexApi::class.java)
                channelSeltaDexApi?.showSeltaDexComponent(context!!, parentFragmentManager, Bundle())
            } else {
                // Both checks must pass for the card to get true as its showQuadeLio flag. A user
                // who is in the seat but offline gets false.
                if (DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java).isInGroupChatSeat(uid) && DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java).isGroupUserOnline(uid)) {
                    //如果用户位于麦位中并且在线则弹出带礼物的用户名片
                    showUserCardInSeat(context!!, uid, true)
                } else {
                    //否则只能弹出用户名片
                    showUserCardInSeat(context!!, uid, false)
                }
            }
        }
        // Reported for every click, including ignored ones.
        ChannelStatsUtil.reportClick("60141105")
    }

    /**
     * Only a positive uid is reported and passed to AtUserHelper. A null uid or a uid of 0 does
     * nothing beyond the log line.
     */
    private fun onSeatUserLongClick(uid: Long?) {
        //长按用户 埋点并@该用户
        Logger.info(TAG, "itemLongClickListenerWrapper uid=$uid")
        if (uid != null && uid > 0) {
            ChannelStatsUtil.reportEvent("60141111", true, mapOf("trgr_scene_type" to "1"))
            AtUserHelper.showToAtUser(uid)
        }
    }

    /**
     * Picks the avatar border and the new-seat effect for one user. The effect URL is used only
     * while isNewlySeated is true. A user with roomRole 2 who is offline gets both values cleared.
     */
    private fun layoutSeatDecoration(seat: UgcGroupUser, decorator: UgcGroupUserSeatDecorator) {
        // 新上麦特效
        var seatOnEffectUrl = seat.isNewlySeated.let { if (it) seat.seatOnEffectUrl else "" }

        // 头像框
        var avatarBorder = seat.avatarBorder

        if (!seat.online && seat.roomRole == 2) {
            // 主播离线状态需清空一次，新上麦特效也需要清空
            seatOnEffectUrl = ""
            avatarBorder = ""
        }

        val cacheUserDecorationInfo = ServiceLocator.getService(UserDecorationApi::class.java).getCacheUserDecorationInfo(seat.uid)
        var avatarDecorationList: ArrayList<DecorationInfo.Data>? = null
        cacheUserDecorationInfo?.let {
            avatarDecorationList = ArrayList()
            for (data in cacheUserDecorationInfo) {
                if (data.type == 1 && data.inUse) {
                    avatarDecorationList!!.add(data)
                }
            }
        }

        Logger.debug(TAG, "layoutSeatDecoration avatarDecorationList.size=${avatarDecorationList?.size} ,seatUid=${seat.uid},avatarBoarder=${avatarBorder},new=${seat.isNewlySeated},online=${seat.online}")
        // 针对swga头像框文件做区分
        if (avatarBorder.endsWith(".svga")) {
            decorator.setUserDecoration("", avatarBorder, seatOnEffectUrl)
        } else {
            decorator.setUserDecoration(avatarBorder, "", seatOnEffectUrl)
        }
    }

    /**
     * 布局某个位置的麦序用户展示
     * @param user 用户
     * @param seatOrder 位置
     * @param decorator 装饰器
     */
    private fun layoutSeatUser(user: UgcGroupUser, seatOrder: Int, decorator: UgcGroupUserSeatDecorator) {
        // setInSeat uses the user's own seatOrder, while setMicOrder uses the position passed in.
        // For example, the owner always gets 1 here whatever seatOrder the server sent.
        Logger.debug(TAG, "layoutSeatUserInfo user=$user")
        decorator.run {
            bindUid(user.uid)
            setUserNick(user.nick)
            setUserGender(user.gender, false)
            setInSeat(user.seatOrder > 0)
            setMicOrder(seatOrder)
        }
        // 头像
        decorator.updateAvatar(null, user.userAvatar)

        // 1号位展示在线状态
        if (seatOrder == 1) {
            (decorator as SkillSeatDecorator).setOnline(user.online)
        }
        // 主播位置展示主播样式
        decorator.showAnchorStyle(user.roomRole)

        //用户装饰物
        layoutSeatDecoration(user, decorator)
    }

    /**
     * Debounces the height recalculation. Calls closer together than 50 ms collapse into a single
     * applyMaxHeight. If rootView is null, nothing is scheduled.
     */
    private fun requestMaxHeightUpdate() {
        rootView?.removeCallbacks(maxHeightTask)
        rootView?.postDelayed(maxHeightTask, 50)
    }

    /**
     * Splits info.users into the owner seat, the bottom seat and the list. It works on a mutable
     * copy, so info.users itself is not shortened.
     */
    private fun updateSeatView(info: UgcGroupUserListInfo) {
        val roomOw = DartsApi.getDartsNullable(ZensaTraCore::class.java).getCacheRoomOwInfo()
        Logger.info(TAG, "updateSeatView-> roomOw:$roomOw, info:$info")
        // region 麦序位(已上麦用户） 麦序 1，2 独立
        val users = info.users.toMutableList()
        // 1号位
        val owner = info.users.firstOrNull { roomOw != null && it.uid == roomOw.uid }
        // The owner is removed from the list copy, gets a speaking flag from speakingUsers, and is
        // drawn into decorator 0. With no cached owner, or when the owner is not in the list, the
        // top seat is hidden.
        owner?.run {
            users.removeIf { it.uid == owner.uid }
            owner.speaking = speakingUsers.containsKey(owner.uid) && speakingUsers[owner.uid] != null
            layoutSeatUser(owner, 1, seatDecorators[0])
            ownerSeatView?.visibility = View.VISIBLE
        } ?: run {
            ownerSeatView?.visibility = View.GONE
        }
        // 2号位
        var localOrder = -1
        // localOrder is taken before your own entry is removed. For example, with an owner and 4
        // remaining users including you, it becomes 4 + 1 = 5.
        val mine = run {
            var marchine: UgcGroupUser? = null
            users.forEachIndexed { index, user ->
                if (user.uid == LoginUserHolder.getUid()) {
                    marchine = user
                    localOrder = users.size + (if (owner != null) 1 else 0)
                }
            }
            marchine
        }

        val inGroupChat = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java).meInGroupChatSeat()
        val isShowBottomSeat = when {// 自己：已在U群麦位则留在列表，否则展示在2号位
            mine != null -> {
                // 1号麦位是房主，就不需要再展示自己的了
                if (roomOw?.uid != mine.uid) {
                    // You move to the bottom seat only when you are logged in and not in a group
                    // chat seat. Otherwise you stay as an ordinary row in the list.
                    if (!inGroupChat && LoginUserHolder.isLoggedIn()) {
                        // 2号位
                        users.removeIf { it.uid == mine.uid }
                        mySeatView?.visibility = View.VISIBLE
                        layoutSeatUser(mine, localOrder, seatDecorators[1])
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }

            }

            else -> false
        }
        // Hides the bottom seat in every branch that did not draw it: you are absent, you are the
        // owner, you are already in a seat, or you are logged out.
        if (!isShowBottomSeat) {
            mySeatView?.visibility = View.GONE
        }

        // List numbers continue after the owner seat. With an owner, three rows get 2, 3 and 4;
        // without one they get 1, 2 and 3. A user moved to the bottom seat is already removed and
        // is not counted.
        users.forEachIndexed { index, groupUser ->
            groupUser.speaking = speakingUsers.containsKey(groupUser.uid) && speakingUsers[groupUser.uid] != null
            if (owner != null) {
                groupUser.localOrder = 2 + index
            } else {
                groupUser.localOrder = index + 1
            }
        }

        // The row count may have changed, so the height cap is recalculated after the new list is
        // submitted.
        seatAdapter?.setDiffNewData(users)
        requestMaxHeightUpdate()
    }

    /**
     * An event with an empty emojiDynamic is ignored completely. Otherwise any fixed seat bound to
     * that uid plays it, and the adapter is told so list rows can react.
     */
    private fun updateSeltaDex(emoji: SeltaDexPlayInfoBean) {
        Logger.debug(TAG, "updateSeltaDex emoji=$emoji")
        if (!CollectionUtils.isNullOrEmpty(emoji.emojiDynamic)) {
            for (decorator in seatDecorators) {
                if (decorator.uid == emoji.uid) {
                    (decorator as SkillSeatDecorator).playSeltaDex(emoji.emojiDynamic!!, emoji.replayTimes)
                }
            }
            seatAdapter?.notifyPlayEmotionInfo(emoji)
        }
    }

    /**
     * Makes speakingUsers hold exactly the given uids and redraws waves only when that set
     * changed. For example, with {1, 2} and uids [2, 3], uid 3 is added and uid 1 removed, so the
     * waves redraw. Empty uids with an already empty map change nothing.
     */
    private fun updateSeatWave(uids: List<Long>) {
        var waveChange = false
        if (!CollectionUtils.isEmpty(uids)) {
            for (uid in uids) {
                if (!speakingUsers.containsKey(uid)) {
                    speakingUsers[uid] = true
                    waveChange = true
                    Logger.debug(TAG, "updateSeatWave---aaa")
                }
            }
            // Keys missing from uids are gathered first and removed in a second pass.
            val localRemoveList: MutableMap<Long, Boolean> = LinkedHashMap()
            for (entry in speakingUsers.entries) {
                if (!uids.contains(entry.key)) {
                    localRemoveList[entry.key] = entry.value
                }
            }
            if (!CollectionUtils.isMapEmpty(localRemoveList)) {
                for (entry in localRemoveList.entries) {
                    speakingUsers.remove(entry.key)
                }
                waveChange = true
                Logger.debug(TAG, "updateSeatWave---bbb")
            }
        } else {
            if (CollectionUtils.isMapEmpty(speakingUsers)) {
                waveChange = false
            } else {
                speakingUsers.clear()
                waveChange = true
                Logger.debug(TAG, "updateSeatWave---ccc")
            }
        }
        if (waveChange) {
            Logger.debug(TAG, "updateSeatWave-----wave change")
            // Fixed seats start or stop their wave by the uid currently bound to them.
            for (decorator in seatDecorators) {
                if (speakingUsers.containsKey(decorator.uid) && speakingUsers[decorator.uid] != null) {
                    decorator.startWave()
                } else {
                    decorator.stopWave()
                }
            }
            // update adapter
            seatAdapter?.let {
                // Builds copies carrying the new speaking flag instead of changing the rows the
                // adapter holds, then submits the copies as a new list.
                val copyData = it.data.mapTo(ArrayList()) { user ->
                    user.copy().also {
                        it.speaking = speakingUsers.containsKey(user.uid) && speakingUsers[user.uid] != null
                    }
                }
                it.setDiffNewData(copyData)
            }
        }
    }

    /**
     * Opens the user card for uid, passing showQuadeLio through unchanged along with RoomUtils'
     * tab extra.
     */
    private fun showUserCardInSeat(act: Context, uid: Long, showQuadeLio: Boolean) {
        val channelUserCardComponentService = CoreApiManager.getInstance().getApi<IChannelUserCardApi>(IChannelUserCardApi::class.java)
        channelUserCardComponentService.show(act, parentFragmentManager, uid, showQuadeLio, RoomUtils.getUserCardTabExtra())
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        super.onLeaveCurrentChannel(args)
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        super.onRoomDetailInfoEvent(args)
    }

    /**
     * The shadow overlay follows the event's isShow flag: visible when true, gone when false.
     */
    fun onChannelChatEmotionStateChangeEvent(args: GameCardSendEvent) {
        Logger.info(TAG, "onChannelChatEmotionStateChangeEvent show:${args.isShow}")
        if (args.isShow) {
            shadowView?.visibility = View.VISIBLE
        } else {
            shadowView?.visibility = View.GONE
        }

    }

    //座位表情播放
    fun onChannelSeltaDexPlayEvent(args: SeltaDexPlayEvent) {
        // Hands the event's play info to updateSeltaDex.
        Logger.info(TAG, "onChannelSeltaDexPlayEvent")
        val emojiInfo = args.info
        updateSeltaDex(emojiInfo)
    }

    /**
     * The inflated root is kept in rootView for the layout listener and the delayed height task.
     * It is not attached to the container here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.drbase_layout_skill_ugc_group_chat_seat, container, false).also {
            rootView = it
        }
        return view
    }

    /**
     * Detaches the adapter, removes the global-layout listener and unregisters the slide listener
     * that was added in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.run {
            seatAdapter?.onDetachedFromRecyclerView(this)
            layoutManager?.removeAllViews()
        }
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        ServiceLocator.getService(LiveSlideService::class.java)?.removeLiveSlideListener(this)
    }

    /**
     * The binder is created once and reused across later bind and unbind cycles.
     */
    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = UGCGroupUserSeatEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    /**
     * These slide callbacks come from SeatComponentListener and do nothing here, though
     * onViewCreated registers this component as a listener.
     */
    override fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, isNext: Boolean) {
    }

    override fun onLiveDeselect(container: ViewGroup) {
    }

    override fun onLiveDetach(container: ViewGroup, position: Int, model: LiveSlideModel?) {
    }

    override fun onLivePreSelect(model: LiveSlideModel) {
    }

    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {
    }

    /**
     * Entries with zero volume are dropped. For example, volumes {7: 0, 9: 35} count only uid 9 as
     * speaking.
     */
    override fun onMediaUpdateAudioVolumeList(args: MediaAudioVolumeEvent) {
        super.onMediaUpdateAudioVolumeList(args)
        val volumeList = args.audioVolumeList
        val validAudioVolumeInfoList = volumeList.filter { it.volume != 0 }
        val validUids = validAudioVolumeInfoList.map { it.uid }
        updateSeatWave(validUids)
    }

    /**
     * Releases and forgets both seat decorators, then detaches the adapter and clears the list's
     * views.
     */
    override fun onRelease() {
        super.onRelease()
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        seatDecorators.forEach {
            it.release()
        }
        seatDecorators.clear()
        recyclerView?.run {
            seatAdapter?.onDetachedFromRecyclerView(this)
            layoutManager?.removeAllViews()
        }
    }

    //用户装饰物事件
    fun onUpdateUserDecorationsEvent(args: UserDecorationsEvent) {
        // Rebuilds avatarBorder for cached users named in the event, then redraws everything
        // through updateSeatView.
        Logger.info(TAG, "onUpdateUserDecorationsEvent $args")
        //只处理头像装饰物
        val cacheInfo: UgcGroupUserListInfo? = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java).getCacheUgcGroupUserListInfo()
        // Without a cached list there is nothing to update, and nothing is redrawn.
        if (cacheInfo == null || cacheInfo.users == null) {
            return
        }
        try {
            val end = args.decorationResult
            // Event entries whose uid is not in the cached list are skipped.
            end.data?.forEach { data ->
                val copyUser = cacheInfo.users.firstOrNull {
                    data.uid == it.uid
                }
                val copyIndex = cacheInfo.users.indexOfFirst {
                    data.uid == it.uid
                }
                if (copyUser != null && copyIndex >= 0) {
                    val newCopyUser = copyUser.copy()
                    // The first in-use entry of type 1 for this uid supplies its svgaUrl as the
                    // border. With no such entry the border is set to "".
                    val dataList_it = data.data.firstOrNull {
                        val uid = copyUser.uid
                        it.uid != null && it.uid == uid && it.type == 1 && it.inUse
                    }
                    newCopyUser.avatarBorder = if (dataList_it != null) dataList_it.svgaUrl else ""
                    // The updated copy replaces the old user at the same index, so list order is
                    // kept.
                    cacheInfo.users.removeAt(copyIndex)
                    cacheInfo.users.add(copyIndex, newCopyUser)
                }
            }
        } catch (e: Exception) {
            // Updates made before a failure stay in place, and the redraw below still runs.
            Logger.warn(TAG, "onUpdateUserDecorationsEvent conver error:$e")
        }
        updateSeatView(cacheInfo)
    }

    /**
     * Each fixed seat refreshes its voice-changer state, and every list row is rebound.
     */
    fun onUserVoiceChangerSettingUpdateEvent(args: VoiceChangerSettingEvent) {
        Logger.info(TAG, "onUserVoiceChangerSettingUpdateEvent")
        try {
            for (decorator in seatDecorators) {
                decorator.updateVoiceChangeViewState()
            }
            seatAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            Logger.error(TAG, "onUserVoiceChangerSettingUpdateEvent", e)
        }
    }

    /**
     * Order matters here. initializeView creates the decorators and the adapter that
     * initializeData's updateSeatView needs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "onViewCreated")
        ChannelStatsUtil.reportClick("60141108")
        ServiceLocator.getService(LiveSlideService::class.java)?.addLiveSlideListener(this)
        //监听root layout 的位置变化以限制mRecyclerView 的最大高度
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        initializeView(view)
        initializeData()
    }

    //监听root layout 的位置变化以限制mRecyclerView 的最大高度
    private fun onGlobalLayoutChanged() {
        // Only a change in the root's y position or height schedules work; a purely horizontal
        // move is ignored. The starting values of 0 let the first real layout trigger it.
        val oldLocationY = rootLocation[1]
        val oldRootHeight = rootHeight
        rootView?.getLocationOnScreen(rootLocation)
        rootHeight = rootView?.height ?: 0
        if (oldLocationY != rootLocation[1] || oldRootHeight != rootHeight) {
            Logger.info(TAG, "setRecyclerViewMaxHeightIfNeed root layout change ")
            requestMaxHeightUpdate()
        }
    }

    // 限制 mRecyclerView 的最大高度
    private fun applyMaxHeight() {
        // Returns without changes until the context, the list, both seat views, the invite button
        // and the adapter all exist.
        if (context == null) {
            return
        }
        val rv = recyclerView ?: return
        if (mySeatView == null || ownerSeatView == null || inviteButton == null || seatAdapter == null) {
            return
        }
        val lp = rv.layoutParams as? ConstraintLayout.LayoutParams
        val topMargin = if (inviteButton?.visibility == View.VISIBLE) {
            (inviteButton?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin ?: 0
        } else {
            0
        }
        // One dimension serves as both the height of a list row and the height of a fixed seat.
        val avatarWidth = context!!.resources.getDimension(R.dimen.ugc_seat_group_user_height)
        val groupUserTotalHeight = seatAdapter!!.data.size * avatarWidth.toInt()
        // Available height is the root height minus the invite button's height, and minus its top
        // margin only when the button is visible.
        var expectMaxHeight = rootHeight - inviteButton!!.height - topMargin
        Logger.info(TAG, "setRecyclerViewMaxHeightIfNeed rootHeight:$rootHeight, mBtnInvite:${inviteButton!!.height}, topMargin:$topMargin")
        // Each visible fixed seat takes one seat height from the space left for the list.
        if (ownerSeatView!!.visibility == View.VISIBLE) {
            expectMaxHeight -= avatarWidth.toInt()
        }
        if (mySeatView!!.visibility == View.VISIBLE) {
            expectMaxHeight -= avatarWidth.toInt()
        }
        Logger.info(TAG, "setRecyclerViewMaxHeightIfNeed listHeight=$groupUserTotalHeight, listMaxHeight=$expectMaxHeight")
        lp?.run {
            // For example, with root 1000, button 100, margin 20, both seats showing and a seat
            // height of 150, the cap is 580. Five rows (750) are capped at 580, while three rows
            // (450) use wrap content.
            height = if (groupUserTotalHeight >= expectMaxHeight) {
                expectMaxHeight
            } else {
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            // correct margin only if ow avatar is shown
            this.topMargin = if (ownerSeatView!!.visibility == View.VISIBLE) {
                avatarWidth.toInt()
            } else {
                0
            }
        }
        // Setting layoutParams again makes the view lay itself out with the new height and margin.
        recyclerView?.layoutParams = lp
    }
}
