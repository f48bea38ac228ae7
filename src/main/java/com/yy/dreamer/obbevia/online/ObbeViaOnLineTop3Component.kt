/*
 * Shows a room's online-user count and a capped queue of noble seat entries, and after a delay can
 * swap the count for an invite entry with a ripple pulse. onViewCreated binds the views and click
 * handlers, loads data from the EffectSeatInfo and RoomInfoApi caches, and registers for
 * live-slide callbacks. Room-detail events, tag-group changes and slide selection reload from the
 * cache, while OnLineListEvent pushes its list and count directly. The invite swap is a chain of
 * handler runnables: show, ripple after 5 s, then hide after 30 s. onDestroyView removes all three
 * runnables and the slide listener.
 */
package com.yy.dreamer.obbevia.online

import pcpsu.PcPsuApi
import roomdetail.RoomDetailInfoBroadCastEvent
import roomdetail.RoomDetailInfoEvent2
import roominfo.RoomInfoApi
import channelevent.ChannelInfoWidthEvent
import channelevent.OpenOnlineUserEvent
import servicelocator.ServiceLocator
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import app.zensatra.api.ZensaTraApi

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.duowan.mobile.basemedia.api.template.LiveSlideListener
import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.room.play.OnLineListEvent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomTopNobleLoadedSampling
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.RoomDetailProvider
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.core.noble.NobleSeatInfo
import com.yy.mobile.plugin.fennero.core.online.EffectSeatInfo
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.widget.NobleQueueView
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DialogLauncher
import com.yy.peiwan.util.DimensionUtil

class ObbeViaOnLineTop3Component : BaseRoomComponent(), LiveSlideListener {

    private var onlineContainer: ViewGroup? = null
    private var nobleQueueView: NobleQueueView? = null
    private var onlineIcon: ImageView? = null
    private var onlineCountText: TextView? = null
    private var visteLayout: View? = null   // 拉新布局
    private var rippleView: View? = null
    private var visteIcon: View? = null
    /**
     * Upper bound applied in setVipSeat; longer lists are cut to their first 20 entries before
     * reaching the queue view.
     */
    private var maxVipSeatCount = 20
    /**
     * Latest seat list, replaced either by a cache copy in initData or by the list carried in
     * OnLineListEvent.
     */
    private var vipSeatList: List<Any?> = ArrayList()
    /**
     * Sets ripple alpha to 0 so it starts hidden, then fades out the count container; that fade's
     * end listener reveals the invite layout. Removing before re-posting keeps only one ripple
     * pending. The hide is queued 30 s after this runs.
     */
    private val showVisteRunnable = Runnable {
        rippleView?.alpha = 0f
        startOnLineCountAlphaHide(onlineContainer)
        mRippleEffectRunnable.let { handler.removeCallbacks(it) }
        mRippleEffectRunnable.let { handler.postDelayed(it, 5000L) }
        Logger.info(TAG, "mShowVisteRunnable")
        ChannelStatsUtil.reportEvent("60138239")
        handler.postDelayed(mHideVisteRunnable, 30000L)
    }
    /**
     * Runs once per show cycle and is not re-posted, so the ripple plays a single pulse.
     */
    private val mRippleEffectRunnable = Runnable {
        startRippleEffect(rippleView)
    }
    /**
     * Alpha must be reset to 1 because the fade-out left the container at 0, and making it VISIBLE
     * alone would still draw nothing.
     */
    private val mHideVisteRunnable = Runnable {
        onlineContainer?.let { it.alpha = 1f }
        onlineContainer?.visibility = View.VISIBLE
        visteLayout?.visibility = View.GONE
        Logger.info(TAG, "mHideVisteRunnable")
    }

    /**
     * Subclasses can override this to change the icon, which is reapplied on every initData call.
     */
    protected open fun getMicEntranceIconRes(): Int {
        return R.drawable.ic_viewer_ugc_online
    }

    /**
     * Reloads from cached state on view creation, room-detail events, tag-group changes and slide
     * selection. Counts of 1000 or more display "999人"; otherwise the clamped count shows, for
     * example 0 becomes "1人".
     */
    fun initData() {
        vipSeatList = ServiceLocator.get(EffectSeatInfo::class.java).cacheOnlineUserWithNoble.toMutableList()
        val onlineNum = getRealOnLineNum()
        if (onlineNum >= 1000) {
            onlineCountText?.text = "999人"
        } else {
            onlineCountText?.text = "${onlineNum}人"
        }
        onlineIcon?.setImageResource(this.getMicEntranceIconRes())
        setVipSeat(vipSeatList)
    }

    /**
     * A cached count of 0 is treated as having no data, so the room detail's online value is used
     * instead. Null details give 0, and anything below 1 is clamped to 1. Example: cache 0 and
     * detail 57 give 57; cache -3 gives 1.
     */
    private fun getRealOnLineNum(): Int {
        var cacheOnLineNum = ServiceLocator.get(EffectSeatInfo::class.java).cacheOnLineNum
        if (cacheOnLineNum == 0) {
            val roomDetailInfo = ServiceLocator.get(RoomInfoApi::class.java).cachedRoomDetailInfo
            cacheOnLineNum = roomDetailInfo?.online ?: 0
        }
        return if (cacheOnLineNum < 1) 1 else cacheOnLineNum
    }

    /**
     * Must run before initListener and initData, which read these fields; it ends by sizing the
     * queue from the currently known channel-info width.
     */
    fun initView(view: View) {
        onlineContainer = view.findViewById(R.id.ll_channel_online_container)
        nobleQueueView = view.findViewById(R.id.vip_live_show_view_notice)
        onlineIcon = view.findViewById(R.id.channel_online)
        onlineCountText = view.findViewById(R.id.tv_online_count)
        visteLayout = view.findViewById(R.id.viste_rl)
        rippleView = view.findViewById(R.id.iv_anim)
        visteIcon = view.findViewById(R.id.iv_viste)

        calculateNobleQueueWidth(ServiceLocator.get(NobleSeatInfo::class.java).channelInfoWidth)
    }

    /**
     * Each click passes a fast-click check keyed by a view id. The count opens the online-user
     * page through RoomDetailProvider; the invite layout sends OpenOnlineUserEvent with
     * type_source 2 and reports a stat event.
     */
    private fun initListener() {
        onlineContainer?.setOnClickListener {
            if (!DialogLauncher.isFastClick(R.id.ll_channel_online_container)) {
                ServiceLocator.get(RoomDetailProvider::class.java).toChannelOnlineUser(mContext)
            }
        }
        visteLayout?.setOnClickListener {
            if (!DialogLauncher.isFastClick(R.id.iv_viste)) {
                val bundle = Bundle().apply {
                    putInt("type_source", 2)
                }
                EventCenter.getInstance().sendEvent(OpenOnlineUserEvent(bundle))
                ChannelStatsUtil.reportEvent("60138240")
            }
        }
    }


    /**
     * Resizes the noble queue whenever the channel-info width changes.
     */
    fun onChannelInfoWidthEvent(event: ChannelInfoWidthEvent) {
        Logger.debug(TAG, "onChannelInfoWidthEvent width: ${event.width}")
        calculateNobleQueueWidth(event.width)
    }

    /**
     * Space left for the queue is screen width minus channel-info width minus the noble seat
     * width. Example: 1080 - 400 - 120 = 560.
     */
    private fun calculateNobleQueueWidth(channelInfoWidth: Int) {
        val outSetWidth = DimensionUtil.getScreenWidth(context) - channelInfoWidth -
                ServiceLocator.get(PcPsuApi::class.java).nobleVipSeatWidth
        nobleQueueView?.setOutSetWidth(outSetWidth.toFloat().toInt())
    }

    fun onRoomTagGroupTypeChangeEventArgs(args: RoomTagGroupTypeChangeEventArgs) {
        Logger.debug(TAG, "onRoomTagGroupTypeChangeEventArgs")
        initData()
    }

    /**
     * Views are bound before listeners and data, because both use the bound fields. The invite
     * timer is posted only when the ZensaTraApi flag allows it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
        initData()
        ServiceLocator.get(LiveSlideService::class.java).addLiveSlideListener(this)// 滑动切房间时更新排麦数量
        if (DartsApi.getDartsNullable(ZensaTraApi::class.java).isSupportUGCInviteButton()) {
            handler.postDelayed(showVisteRunnable, 30000L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Records the sampling event before inflation, so it is logged even if the layout never
        // finishes loading.
        StatisticMonitorService.get(RoomTopNobleLoadedSampling::class.java).addEvent("event1")
        return inflater.inflate(R.layout.fragment_ugc_channel_online_top3, container, false)
    }

    /**
     * Removing the pending runnables stops them from touching views after destruction;
     * clearAnimation stops any running view animations.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ServiceLocator.get(LiveSlideService::class.java).removeLiveSlideListener(this)
        handler.removeCallbacks(showVisteRunnable)
        handler.removeCallbacks(mHideVisteRunnable)
        handler.removeCallbacks(mRippleEffectRunnable)
        visteLayout?.clearAnimation()
        rippleView?.clearAnimation()
        visteIcon?.clearAnimation()
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
    }

    override fun onRoomDetailInfoBroadCastEvent(args: RoomDetailInfoBroadCastEvent) {
        super.onRoomDetailInfoBroadCastEvent(args)
    }

    /**
     * Any room-detail refresh reloads the count and seats from the caches.
     */
    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        initData()
    }

    /**
     * Created on the first bind and reused by later bind/unbind cycles.
     */
    private var eventBinder: EventBinder? = null
    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = OnlineEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    @BusEvent(scheduler = 2)
    fun onOnLineUserListEvent(event: OnLineListEvent) {
        Logger.debug(TAG, "onLineListEvent : ${event.list.toString()}")
        vipSeatList = event.list
        setVipSeat(vipSeatList)
        updateOnLineNum(event.onLineCount)
    }

    /**
     * Uses the same display rule as initData: 1000 and above shows "999人", below 1 shows "1人"; for
     * example -5 displays "1人".
     */
    private fun updateOnLineNum(onLineNum: Int) {
        if (onLineNum >= 1000) {
            onlineCountText?.text = "999人"
        } else {
            val realOnLineNum = if (onLineNum < 1) 1 else onLineNum
            onlineCountText?.text = "${realOnLineNum}人"
        }
    }

    /**
     * Truncation is done with subList, so the queue receives a view of the given list. Example: 25
     * entries pass only the first 20.
     */
    protected open fun setVipSeat(list: List<Any?>) {
        list.filterNotNull()
        val vipSeatList = if (list.size > maxVipSeatCount) list.subList(
            0,
            maxVipSeatCount
        ) else list
        nobleQueueView?.setData(vipSeatList)
    }


    /**
     * Clears the queue as a swipe begins, so the previous room's seats are not shown; onLiveSelect
     * reloads them afterwards.
     */
    override fun onLivePreSelect(model: LiveSlideModel) {
        setVipSeat(ArrayList())
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {
    }

    override fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, isNext: Boolean) {
    }

    override fun onLiveDeselect(container: ViewGroup) {
    }

    /**
     * A newly selected room gets its count and seats from the refreshed caches.
     */
    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
        initData()
    }

    override fun onLiveDetach(container: ViewGroup, position: Int, model: LiveSlideModel?) {
    }

    /**
     * Fades a view from 0.3 to 1 over 300 ms; it is applied to the invite icon once the layout
     * becomes visible.
     */
    private fun startAlphaEffect(view: View?) {
        view ?: return
        val alphaA = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f)
        alphaA.duration = 300
        val alphaSet = AnimatorSet()

        alphaSet.play(alphaA)
        alphaSet.start()
    }

    /**
     * Runs in two phases: 300 ms scaling 1 to 1.2 with alpha 0 to 0.6, then 700 ms scaling 1.2 to
     * 1.6 with alpha 0.6 to 0. That is 1 s in total, ending invisible. The explicit start values
     * reset the scale on every run.
     */
    private fun startRippleEffect(view: View?) {
        view ?: return
        val scaleXA = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f)
        val scaleYA = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f)
        val scaleXB = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.6f)
        val scaleYB = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.6f)
        val alphaA = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.6f)
        val alphaB = ObjectAnimator.ofFloat(view, "alpha", 0.6f, 0f)
        scaleXA.duration = 300
        scaleYA.duration = 300
        alphaA.duration = 300

        scaleXB.duration = 700
        scaleYB.duration = 700
        alphaB.duration = 700

        val scaleASet = AnimatorSet()
        scaleASet.play(scaleXA).with(scaleYA).with(alphaA)
        val scaleBSet = AnimatorSet()
        scaleBSet.play(scaleXB).with(scaleYB).with(alphaB)

        val animSet = AnimatorSet()
        animSet.play(scaleASet).before(scaleBSet)
        animSet.start()
    }

    /**
     * A 200 ms fade to alpha 0. Only the end callback acts, by hiding the container, showing the
     * invite layout and fading in its icon; a cancelled fade leaves the swap undone.
     */
    private fun startOnLineCountAlphaHide(view: View?) {
        view ?: return
        val alphaA = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        alphaA.duration = 200
        alphaA.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                Logger.info(TAG, "onAnimationEnd")
                view.visibility = View.GONE
                getVisteView()?.visibility = View.VISIBLE
                startAlphaEffect(getVisteIv())
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        val alphaSet = AnimatorSet()
        alphaSet.play(alphaA)
        alphaSet.start()
    }

    /**
     * Used by the fade-out end listener to reach the invite icon.
     */
    fun getVisteIv(): View? {
        return visteIcon
    }

    /**
     * Used by the fade-out end listener to show the invite layout.
     */
    fun getVisteView(): View? {
        return visteLayout
    }

    companion object{
        /**
         * Log tag shared by every log call in this component.
         */
        val TAG = "UGCRoomOnLineTop3Component"
    }
}
