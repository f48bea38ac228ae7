/*
 * Drives the skill-room seat panel: a fragment component that binds nine seat views to
 * SkillSeatDecorator objects and redraws them from ZensaTraCore's cached seat map whenever seat
 * data, room info, hats, decorations or audio volume change. updateSeatView is the central path.
 * Bus events and the SeatChannelModel flow feed it the seat map, and it lays out each index as
 * occupied or empty, then refreshes wave colours, grab-hat badges and paired-seat SVGA line
 * effects. Seat screen positions are measured on a posted, cancellable Runnable and stored in
 * ZensaTraCore, and they are measured again whenever the root view moves or resizes. initView has
 * to run before seat data arrives, because updateSeatView does nothing until isSeatViewCreated is
 * set; leaving or switching channel clears that flag along with the speaking and hat caches.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import anchorevent.AnchorBreakOffEvent
import app.channel.at.AtUserHelper
import channelargs.ChannelChangeArgs
import joinchannel.JoinChannelArgs
import joinchannel.SttMessageEvent
import channel.ChannelInfoManager
import channelmodel.ChannelModelRegistry
import elvenix.ElveNixConstants
import decoration.UserDecorationApi
import decoration.UserDecorationsEvent
import doubleavatar.DoubleAvatarUpdateEvent
import effectshield.ShieldBgEffectService
import funapi.IFunApi
import grabhat.RoomGrabHatSeatEvent
import leavechannel.LeaveChannelArgs
import location.LocationPermitManager
import mediaevent.MediaAudioVolumeEvent
import zensatra.data.MultDoubleData
import roomdetail.RoomDetailInfoEvent2
import stt.SttStateEvent
import seltadex.SeltaDexPlayEvent
import app.obnozo.SeatFinder
import servicelocator.ServiceLocator
import session.DreamerSession
import effectshield.EffectShieldChangeEventArgs
import app.zensatra.api.ZensaTraApi
import skillcore.ZensaTraCore
import skillroomevents.SeatPositionUpdateEvent
import events.webview.ZensaTraSeatItemClickEventArgs
import midatia.ElvoDexSeatEvent
import voicechanger.VoiceChangerSettingEvent

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Shader
import android.os.Bundle
import android.os.Debug
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.api.template.SeatComponentListener
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.auth.LoginChecker
import com.yy.dreamer.baseroom.common.channelseat.layout.ElvoDexSeatBase
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.dreamer.zensatra.core.RoomSeatSvgaManager
import com.yy.dreamer.zensatra.core.RoomSeatSvgaStartEventArgs
import com.yy.dreamer.zensatra.core.RoomSeatSvgaStopEventArgs
import com.yy.dreamer.zensatra.core.ZensaTraUnionDiffApi
import com.yy.dreamer.zensatra.live.LiveHostGuardModel
import com.yy.dreamer.zensatra.live.LantaRenLiveContext
import com.yy.dreamer.zensatra.live.LantaRenLiveResumer
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.seat.SeatChannelModel
import com.yy.dreamer.zensatra.seat.union.UnionFakeDataSource
import com.yy.dreamer.zensatra.seat.union.UnionSeatCompactViewModel
import com.yy.dreamer.zensatra.ui.components.channelseat.cp.LineKey
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillManagerSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillManagerSeatViewWrapper
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.dreamer.zensatra.ui.presenter.EmptySeatClickHelper
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomHatLoadedSampling
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomMidaTiaLoadedSampling
import com.yy.zalvanix.fake.observable.LiveLifecycleRegistry
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import com.yy.mobile.nano.GrabHatProto
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatValueType
import com.yy.mobile.plugin.fennero.core.alvoria.AlvoRiaTouchHelper
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.core.lantaren.bean.SeatPosition
import com.yy.mobile.plugin.fennero.core.lantaren.grabhat.ChannelMicQueueManager
import com.yy.mobile.plugin.fennero.ui.components.toppendant.TopPendantShowEvent
import com.yy.mobile.plugin.fennero.ui.touch.BlockTouchLayout
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.ignoreError
import com.yy.mobile.util.ignoreErrorInDebug
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.util.ColorUtil
import com.yy.peiwan.widget.WaveViewDataSource

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.net.URL
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Seat panel for the skill room. Seat index 0 is the host seat and 1 to 8 are numbered seats. The
 * same index is used in mSeatDecoratorList, in the seat info maps and in the positions sent to
 * ZensaTraCore.
 */
abstract class BaseZensaTraSeatComponent : ElvoDexSeatBase(), SeatFinder, SeatComponentListener {

    /**
     * Gates updateSeatView. initView and onJoinChannelSuccess set it; onRelease,
     * onChangeSubChannelBefore and onLeaveCurrentChannel clear it. Seat updates that arrive
     * between a channel switch and the next successful join are therefore dropped, not drawn.
     */
    protected var isSeatViewCreated = false
    private var liveResumer: LantaRenLiveResumer? = null

    /**
     * Runs at the end of every updateSeatView pass. Seat layout rebinds uids onto decorators, so
     * when a grab-hat game is open and ChannelMicQueueManager still has game info cached, the hats
     * are applied again to match the decorators' new uids.
     */
    protected open fun afterLayoutSeat() {
        if (ServiceLocator.get(ChannelMicQueueManager::class.java).isOpenGrabHatGame()) {
            ServiceLocator.get(ChannelMicQueueManager::class.java).getHatGameInfo()?.let { hatGame ->
                Logger.i(TAG, "#seatgame# NeedRelayoutHatInfo >>>>>>>>>>>>>>")
                handleGrabHatInfo(hatGame)
            }
        }
    }

    /**
     * Subclass hook read by handleGrabHatInfo. Returning false sends it into its clearing branch,
     * which sets every seat's hat text to an empty string even while a game is open.
     */
    protected open fun canShowGrabHatInfo() = true

    /**
     * Resolves the decorator through ZensaTraCore's seat order, not through the uid each decorator
     * currently holds. It returns null when the user is not seated, when the order is -1, or when
     * the order is past the list end (order 9 with nine decorators, for example). updateSeltaDex
     * relies on this null to ignore users who are not seated.
     */
    protected open fun getSeatDecorator(uid: Long): SkillSeatDecorator? {
        val inSeat = ServiceLocator.get(ZensaTraCore::class.java).isInSeat(uid)
        val seatPos = ServiceLocator.get(ZensaTraCore::class.java).getSeatOrder(uid)
        Logger.i(TAG, "getSeatDecorator inSeat=$inSeat" + " seatPos=" + seatPos + " uid=" + uid)
        return if (inSeat && seatPos != -1 && seatPos < mSeatDecoratorList.size) {
            mSeatDecoratorList[seatPos]
        } else {
            null
        }
    }

    /**
     * Unlike getSeatDecorator, this matches the uid the decorator is bound to, so it reflects what
     * is drawn right now. An unseated uid gives null, and so does a seat view without an avatar
     * view.
     */
    override fun findSeatByUid(uid: Long): View? {
        val seatDecorator = mSeatDecoratorList.firstOrNull { it.uid == uid }
        return seatDecorator?.seatView?.avatarView
    }

    /**
     * Each triple is (lower seat, higher seat, line view id) for a pair of numbered seats.
     * initView resolves them in this order into mSvgaLineView, and handleSvgaTask selects a line
     * by comparing the first two values with the two seat indexes of a paired task. The list order
     * matters because playSvga takes the position of a line in mSvgaLineView as the position of
     * its CP view in mSvgaCpView.
     */
    private val svgaLineIdList: MutableList<Triple<Int, Int, Int>> = mutableListOf(
            Triple(1, 2, R.id.skill_room_svga_line_12),
            Triple(2, 3, R.id.skill_room_svga_line_23),
            Triple(3, 4, R.id.skill_room_svga_line_34),
            Triple(5, 6, R.id.skill_room_svga_line_56),
            Triple(6, 7, R.id.skill_room_svga_line_67),
            Triple(7, 8, R.id.skill_room_svga_line_78),
            Triple(1, 3, R.id.skill_room_svga_line_13),
            Triple(2, 4, R.id.skill_room_svga_line_24),
            Triple(5, 7, R.id.skill_room_svga_line_57),
            Triple(6, 8, R.id.skill_room_svga_line_68),
            Triple(1, 4, R.id.skill_room_svga_line_14),
            Triple(5, 8, R.id.skill_room_svga_line_58),
            Triple(1, 5, R.id.skill_room_svga_line_15),
            Triple(2, 6, R.id.skill_room_svga_line_26),
            Triple(3, 7, R.id.skill_room_svga_line_37),
            Triple(4, 8, R.id.skill_room_svga_line_48))

    /**
     * Runs parallel to svgaLineIdList: entry i is the CP effect view for line i. Both lists must
     * keep the same pair order. For example, index 6 is pair 1-3 in both lists.
     */
    private val svgaCpIdList: MutableList<Int> = mutableListOf(
            R.id.skill_room_svga_cp_12,
            R.id.skill_room_svga_cp_23,
            R.id.skill_room_svga_cp_34,
            R.id.skill_room_svga_cp_56,
            R.id.skill_room_svga_cp_67,
            R.id.skill_room_svga_cp_78,
            R.id.skill_room_svga_cp_13,
            R.id.skill_room_svga_cp_24,
            R.id.skill_room_svga_cp_57,
            R.id.skill_room_svga_cp_68,
            R.id.skill_room_svga_cp_14,
            R.id.skill_room_svga_cp_58,
            R.id.skill_room_svga_cp_15,
            R.id.skill_room_svga_cp_26,
            R.id.skill_room_svga_cp_37,
            R.id.skill_room_svga_cp_48)

    /**
     * Filled by initView with only the line views the layout actually contains. An id that is not
     * found is skipped, which shifts every later index relative to mSvgaCpView.
     */
    protected var mSvgaLineView: ArrayList<Triple<Int, Int, SVGAImageView>> = ArrayList()
    protected var mSvgaCpView: ArrayList<SVGAImageView> = ArrayList()


    var mSeatDecoratorList: MutableList<SkillSeatDecorator> = mutableListOf()
        protected set

    /**
     * Uids currently heard as speaking, each mapped to true. It is a ConcurrentHashMap, so the
     * runnables posted from updateSeatWave can read it while later volume events change it.
     */
    protected var mSpeakingMap: MutableMap<Long, Boolean> = ConcurrentHashMap()
    /**
     * Last seat index drawn for each uid. updateSeatIndex reads it to drop a user's speaking state
     * after a seat change. This class never removes entries from it.
     */
    private var mSeatIndexMap: MutableMap<Long, Int> = ConcurrentHashMap()

    /**
     * Both are created in onCreate only when MaskUtil.isProGuardEnable() is true. Otherwise they
     * stay null, and the null-safe calls in onViewCreated, onDestroyView and onDestroy do nothing.
     */
    private var mUnionDataSource: UnionFakeDataSource? = null
    private var mUnionCompactViewModel: UnionSeatCompactViewModel? = null

    private var rootView: View? = null
    /**
     * Last screen position and height seen for the root view. The global layout listener compares
     * against these to detect movement.
     */
    private var rootLocation = IntArray(2)
    private var rootHeight = 0
    /**
     * Global layout callbacks fire often. The listener saves the previous x, y and height, reads
     * the new values, and reschedules seat measurement only when one of them differs. For example,
     * a height change from 1200 to 700 reposts the task with a 2000 ms delay instead of the
     * default 200; a pass with no change does nothing.
     */
    private val mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val lx = rootLocation[0]
        val ly = rootLocation[1]
        val lHeight = rootHeight
        rootView?.getLocationOnScreen(rootLocation)
        rootHeight = rootView?.height ?: 0
        if (lx != rootLocation[0] || ly != rootLocation[1] || lHeight != rootHeight) {
            Logger.d(TAG, "seat layout change, old:$lx-$ly-$lHeight, new:${rootLocation[0]}-${rootLocation[1]}-${rootHeight}, post updateSeatPositionTask")
            refreshSeatPosition(2000)
        }
    }

    /**
     * When the mask check passes, registers a UnionFakeDataSource with SeatChannelModel. onDestroy
     * unregisters the same instance, so the two steps must stay paired or the registration
     * outlives the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MaskUtil.isProGuardEnable()) {
            val dataSource = UnionFakeDataSource(1)
            mUnionDataSource = dataSource
            ChannelModelRegistry.getModel(SeatChannelModel::class.java)?.run {
                registerDataSource(dataSource)
            }
            // ViewModelProvider(this) scopes the view model to the fragment, not to its view.
            // onViewCreated and onDestroyView switch its UI-ready flag on and off for each view.
            mUnionCompactViewModel = ViewModelProvider(this).get(
                    UnionSeatCompactViewModel::class.java)
        }
    }

    /**
     * Created once on the first bind and reused across later unbind and bind cycles.
     */
    private var mEventBinder: EventBinder? = null
    /**
     * Handle for the pending delayed wave-colour job from updateSeatCpSvgaEffect. Each call
     * replaces it, and onDestroyView disposes it.
     */
    private var waveViewColorDispose: Disposable? = null

    /**
     * Records "event1" in the seat, MidaTia and hat samplers before inflating. updateSeatView and
     * layout record later events in the same samplers, and onLivePreSelect records "event1" again
     * when the slide changes room.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        Logger.i(TAG, "onCreateView")
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event1")
        StatisticMonitorService.get(RoomMidaTiaLoadedSampling::class.java).addEvent("event1")
        reportHatStatisticData("event1")
        return inflater.inflate(R.layout.drbase_layout_skill_room_seat, container, false)
    }

    /**
     * initView must run before initData and before the listeners are attached. It builds the
     * decorators that refreshSeatPosition, the layout listener and the seat flow all iterate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        initView(view)
        initData()
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        // On detach, this removes both itself and the global-layout listener, so no layout
        // callbacks reach the component once the view has left the window.
        rootView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                rootView?.removeOnAttachStateChangeListener(this)
                rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
            }
        })
        // Subscribes to the slide callbacks below (onLivePreSelect and the others). onDestroyView
        // removes the subscription.
        ServiceLocator.get(LiveSlideService::class.java)?.addLiveSlideListener(this)

        // Only when both DreamerSession checks pass: a location permit value of false triggers a
        // redraw from ZensaTraCore's cached seat map, while true or null is ignored. Observing
        // with viewLifecycleOwner stops these updates after onDestroyView.
        if (DreamerSession.isTiebaApp() && DreamerSession.isThirdApp()) {
            LocationPermitManager.getLocationPermit().observe(viewLifecycleOwner) {
                if (it == false) {
                    updateSeatView(DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo)
                }
            }
        }

        mUnionCompactViewModel?.setFragmentUiReady(true)
        listenSeatListInfoChanged()

        LiveHostGuardModel.instance()?.onBindUiReady()
    }

    /**
     * collectLatest cancels the handling of an older seat value as soon as a newer one arrives, so
     * onSeatListInfoChanged only finishes for the latest value. If SeatChannelModel is not
     * registered, the coroutine only logs a warning and no seat updates arrive through this path.
     */
    private fun listenSeatListInfoChanged() {
        lifecycleScope.launch {
            ChannelModelRegistry.getModel(SeatChannelModel::class.java)?.run {
                this.getSeatWrapper().collectLatest {
                    onSeatListInfoChanged(it)
                }
            } ?: run {
                Logger.w(TAG, "尚未注册 SeatChannelModel，请开发者关注")
            }
        }
    }

    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = BaseZensaTraSeatEventProxy()
        }
        mEventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }


    /**
     * Undoes what onViewCreated and initData set up for this view: the pending wave-colour job,
     * the slide listener, the seat-show mark set by initData, and the view model's UI-ready flag.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.d(TAG, "onDestroyView")
        waveViewColorDispose.ignoreError()
        waveViewColorDispose = null
        ServiceLocator.get(LiveSlideService::class.java)?.removeLiveSlideListener(this)
        DartsApi.getDartsNullable(
                ZensaTraUnionDiffApi::class.java).cancelMarkSeatShow()
        mUnionCompactViewModel?.setFragmentUiReady(false)
        LiveHostGuardModel.instance()?.onBindUiDetached()
    }


    /**
     * Stopping the live runs through GlobalScope on the main dispatcher because this fragment's
     * own coroutine scopes are cancelled at this point. The union data source is unregistered and
     * then nulled, so a second onDestroy finds nothing to unregister.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.dispose()
        liveResumer = null
        GlobalScope.launch(Dispatchers.Main) { LantaRenLiveStarterProvider.stopLive() }
        mUnionDataSource?.let {
            ChannelModelRegistry.getModel(SeatChannelModel::class.java)?.unregisterDataSource(
                    it)
            mUnionDataSource = null
        }
    }

    /**
     * Only logs. The shield state is read when playSvga decides whether effect views are visible.
     */
    @BusEvent
    fun onEffectShieldChangeEvent(event: EffectShieldChangeEventArgs) {
        Logger.i(TAG, "onEffectShieldChangeEvent")
    }

    /**
     * Found in the layout by initSeatDecoratorList. When it exists, seat 0 uses the wrapper's seat
     * view and a SkillManagerSeatDecorator.
     */
    protected var mManagerSeatViewWrapper: SkillManagerSeatViewWrapper? = null

    /**
     * Returns nine views in seat-index order, with index 0 taken from the manager wrapper when it
     * exists. initSeatDecoratorList assigns the wrapper before calling this. An override must keep
     * the same index order, because decorators, seat maps and SeatPosition entries all share the
     * index.
     */
    open fun getInitSeatView(view: View): List<SkillSeatView> {
        return arrayListOf<SkillSeatView>(
                mManagerSeatViewWrapper?.getSkillSeatView() ?: view.findViewById(R.id.skill_room_seat_0),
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

    /**
     * Builds the line and CP view lists, registers block-touch layouts and creates the decorators.
     * It then applies the first UI pass and schedules position measurement. initSeatDecoratorList
     * appends to mSeatDecoratorList, which only onRelease empties, so each initView call has to be
     * preceded by onRelease or be the first call.
     */
    open fun initView(view: View) {
        isSeatViewCreated = true
        // Clearing first lets a repeated initView rebuild the line list rather than append
        // duplicates.
        mSvgaLineView.clear()
        for (triple in svgaLineIdList) {
            view.findViewById<SVGAImageView>(triple.third)?.let {
                mSvgaLineView.add(Triple(triple.first, triple.second, it))
            }
        }
        mSvgaCpView.clear()
        for (id in svgaCpIdList) {
            view.findViewById<SVGAImageView>(id)?.let {
                mSvgaCpView.add(it)
            }
        }
        // The default provideFakeLayout uses requireView(), which only succeeds once the view
        // exists, as it does here.
        provideFakeLayout()?.forEach {
            AlvoRiaTouchHelper.addBlockTouchLayout(it)
        }
        initSeatDecoratorList(view)
        initSeatDecoratorListUi(initSeatDecoratorListUiUseCacheData(), arguments)
        // Uses the default 200 ms delay, so measurement runs after the freshly inflated seats have
        // been laid out.
        refreshSeatPosition()
        // A long press reports a stats event and opens the @-mention only for an occupied seat
        // (uid > 0). It returns true to consume the press, so Android does not fire the click
        // listener as well.
        mSeatDecoratorList.forEach { decorator ->
            decorator.seatView.setOnLongClickListener {
                Logger.i(TAG, "mSeatDecoratorList  setOnItemLongClickListener uid:${decorator.uid}")
                ChannelStatsUtil.reportEvent("60141111", true, mapOf("trgr_scene_type" to "1"))
                if (decorator.uid > 0L) {
                    AtUserHelper.showToAtUser(decorator.uid)
                }
                true
            }
        }
        Logger.d(TAG, "initView: finish")
    }

    /**
     * Only index 0 can get a SkillManagerSeatDecorator, and only when the wrapper was found. Every
     * other index, and index 0 without a wrapper, gets a SkillSeatDecorator with the normal seat
     * height.
     */
    protected open fun initSeatDecoratorList(view: View) {
        mManagerSeatViewWrapper = view.findViewById(R.id.skill_room_seat_0_wrapper)
        getInitSeatView(view).forEachIndexed { index, seatView ->

            val skillSeatDecorator =
                    mManagerSeatViewWrapper?.takeIf { index == 0 }?.let {
                        SkillManagerSeatDecorator(it)
                    } ?: SkillSeatDecorator(seatView).apply {
                        // A guest seat is as tall as the host's, so its value badge sits under the nick.
                        setWidthHeight(0, resources.getDimension(R.dimen.skill_seat_height_normal).toInt())
                    }
            mSeatDecoratorList.add(skillSeatDecorator)
            // Initial test label. layoutNormalSeatUserInfo and layoutSeatByNoUser rewrite it as
            // "SkillSeat-n" or "SkillSeat-empty-n" on each layout.
            seatView.contentDescription = "SkillSeat-$index"
            Logger.i(TAG, "decorator setOnClickListener ${seatView.contentDescription}")
            // The uid is read when the click happens, not when the view is built. Your own seat
            // opens the SeltaDex panel, another user's seat opens their user card, and an empty
            // seat (or a missing context) posts an empty-seat event. The card stats event is
            // reported on every click, including clicks on empty seats.
            skillSeatDecorator.seatView.setOnClickListener {
                val uid = skillSeatDecorator.uid
                // Read once into a local so the null check and the later use see the same value.
                // Fragment.context is null when the fragment is detached.
                val context = context
                if (uid > 0 && context != null) {
                    if (uid == LoginUserHolder.getUid()) {
                        val iChannelSeltaDexApi = CoreApiManager.getInstance()
                                .getApi(IChannelSeltaDexApi::class.java)
                        iChannelSeltaDexApi?.showSeltaDexComponent(context,
                                parentFragmentManager,
                                Bundle())
                    } else {
                        showUserCardInSeat(context, uid)
                    }
                } else {
                    // 弹出给空麦上人的操作内容
                    val seatMenuItem = ZensaTraSeatItemClickEventArgs(index + 1)
                    // When both DreamerSession checks report that app build and the
                    // EmptySeatClickHelper presenter is not initialised yet, the event is stored
                    // on the presenter with showSeatMoreMenuAfterInit set, instead of being
                    // posted. In every other case it is posted at once.
                    if (DreamerSession.isTiebaApp()) {
                        val presenter = EmptySeatClickHelper.instance
                        if (!presenter.isZensaTraCompatPresenterInit()) {
                            // Presenter 尚未初始化时先缓存点击事件
                            Logger.i(TAG, "save ZensaTraSeatItemClickEventArgs in tieba insert live")
                            presenter.showSeatMoreMenuAfterInit = true
                            presenter.cacheEventArgs = seatMenuItem
                        } else {
                            Logger.i(TAG,
                                    "post ZensaTraSeatItemClickEventArgs immediate")
                            EventCenter.getInstance().post(seatMenuItem)
                        }
                    } else {
                        Logger.i(TAG, "post ZensaTraSeatItemClickEventArgs immediate")
                        EventCenter.getInstance().post(seatMenuItem)
                    }
                }
                Logger.i(
                        TAG,
                        "setOnItemClickListener $uid"
                )
                ServiceLocator.get(IFunApi::class.java).reportCardEvent(
                        eventType = "show",
                        eventId = "data_card"
                )
            }

        }
    }

    /**
     * The public overload always passes filterChannelOnlyItems = false.
     */
    open fun showUserCardInSeat(act: Context, uid: Long, showQuadeLio: Boolean = true) {
        showUserCardInSeat(act, uid, showQuadeLio, false)
    }

    /**
     * The card is shown only through LoginChecker.checkLogin. ShowUserCardInSeatAction receives
     * the context, this component, the uid and both flags.
     */
    protected open fun showUserCardInSeat(
            act: Context,
            uid: Long,
            showQuadeLio: Boolean = true,
            filterChannelOnlyItems: Boolean = false,
    ) {
        LoginChecker.checkLogin(ShowUserCardInSeatAction(filterChannelOnlyItems, act, this, uid, showQuadeLio))
    }

    /**
     * Styles the host seat, then either lays out every seat from ZensaTraCore's cache or only
     * assigns placeholder names. The bundle matters only for the host seat's translate switch.
     */
    private fun initSeatDecoratorListUi(useCacheData: Boolean, bundle: Bundle? = null) {
        mSeatDecoratorList.getOrNull(0)?.let {
            it.setShader(getAnchorTextShader(), getTextColor())
            it.setEmptyAnchorBg(R.drawable.drbase_icon_skill_room_seat_empty_anchor)
            if (it is SkillManagerSeatDecorator) {
                //走平台sdk模板换肤的
                val layoutConfigByBundle = DartsApi.getDartsNullable(
                        ZensaTraApi::class.java
                )?.parseLayoutConfigFromOther(bundle)
                // A layout config parsed from the bundle decides the switch. For example,
                // translitTextSwitch 1 gives true even if game-center info says false. With no
                // config it falls back to GameCenterDispatcher, and with neither it is false.
                val isTranslateTextSwitch =
                        layoutConfigByBundle?.run { this.translitTextSwitch == 1 }
                                ?: (GameCenterDispatcher.getInstance().gameCenterInfo?.isTranslateTextSwitch
                                        ?: false)
                val topSid =
                        DartsApi.getDartsNullable(ChannelInfoManager::class.java).currentTopSid
                val subSid =
                        DartsApi.getDartsNullable(ChannelInfoManager::class.java).currentSubSid
                Logger.d(TAG,
                        "initSeatDecoratorListUi useCacheData:$useCacheData, isTranslateTextSwitch:$isTranslateTextSwitch, layoutConfigByBundle:$layoutConfigByBundle, bundle->$bundle," +
                                "topSid:$topSid, subSid:$subSid")
                // The sound-to-text style is shown only when the switch is on and
                // supportTranslateTextFunc allows it; otherwise it is explicitly hidden.
                if (isTranslateTextSwitch && supportTranslateTextFunc()) {
                    it.showSoundToTextStyle()
                } else {
                    it.hideSoundToTextStyle()
                }
            }
        }
        // Cache mode: an index with a user that isValidSeat accepts is drawn as occupied, and
        // every other index, including one missing from the map, is drawn as empty.
        if (useCacheData) {
            val seatInfoMap =
                    DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo
            mSeatDecoratorList.forEachIndexed { index, mSkillSeatDecorator ->
                seatInfoMap[index]?.takeIf { isValidSeat(index, it) }
                        ?.let {
                            layoutSeatByHasUser(index, it, mSkillSeatDecorator)
                        } ?: run {
                    layoutSeatByNoUser(index, mSkillSeatDecorator)
                }
            }
        } else {
            // Placeholder mode only sets noUserPlaceHolder and does not redraw the views. Index 0
            // gets the owner string under a UGC template and the anchor string otherwise; index 3
            // gets "3号座".
            mSeatDecoratorList.forEachIndexed { index, skillSeatDecorator ->
                (if (index == 0) {
                    if (ServiceLocator.get(ITemplateManager::class.java).isUGC()) {
                        resources.getString(R.string.skill_seat_room_ow)
                    } else resources.getString(R.string.skill_seat_room_anchor)
                } else {
                    "${index}号座"
                }).let {
                    skillSeatDecorator.noUserPlaceHolder = it
                }
            }
        }
    }

    /**
     * Default false, so initView starts from placeholders. A subclass returning true draws
     * straight from ZensaTraCore's cache.
     */
    protected open fun initSeatDecoratorListUiUseCacheData(): Boolean = false

    protected open fun getTextColor(): Int {
        return (ColorUtil.getColor(R.color.drbase_color_FF9900))
    }

    /**
     * Returns a function from Float to Shader that setShader applies to the host seat's text,
     * together with getTextColor.
     */
    protected open fun getAnchorTextShader(): (Float) -> Shader {
        return AnchorTextShader
    }

    /**
     * Filter hook. Returning false for an index makes that seat render as empty even when the map
     * holds a user for it.
     */
    protected open fun isValidSeat(index: Int, seatUser: SeatUser?): Boolean {
        return true
    }

    /**
     * Stores the centre of each decorator's getLocationUtils rect in ZensaTraCore under the same
     * index. For example, a rect from (100,200) to (260,360) gives centre (180,280).
     * SeatPositionUpdateEvent is posted once, after all seats are stored.
     */
    private val updateSeatPositionTask = Runnable {
        mSeatDecoratorList.forEachIndexed { index, decorator ->
            val rect = decorator.getLocationUtils()
            val seatPosition = SeatPosition(index, rect.centerX(), rect.centerY())
            Logger.d(TAG, "updateSeatPositionTask:update location SeatPosition:$seatPosition")
            ServiceLocator.get(ZensaTraCore::class.java)
                    .addOrUpdateSeatPosition(index, seatPosition)
        }
        EventCenter.getInstance().post(SeatPositionUpdateEvent())
    }

    /**
     * Removing before posting collapses a burst of calls into a single measurement after the last
     * one. When the fragment has no view, nothing is scheduled.
     */
    open fun refreshSeatPosition(delayTime: Long = 200) {
        view?.removeCallbacks(updateSeatPositionTask)
        view?.postDelayed(updateSeatPositionTask, delayTime)
    }

    /**
     * Resets every seat to its placeholder name without a bundle, so the host translate switch
     * falls back to game-center info.
     */
    @BusEvent(scheduler = 2)
    fun onDreamerJoinChannelBeforeEvent(args: SttMessageEvent) {
        Logger.i(TAG, "onDreamerJoinChannelBeforeEvent :" + args)
        resetSeatView(null)
    }

    /**
     * Re-enables updateSeatView after a leave or sub-channel switch has cleared the flag.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        super.onJoinChannelSuccess(args)
        isSeatViewCreated = true

    }

    /**
     * Room info changed, so seat positions are measured again and the host seat is restyled and
     * redrawn.
     */
    @BusEvent(scheduler = 2)
    open fun onNewRoomInfoRespChangeEvent(event: SttStateEvent) {
        Logger.d(TAG, "onNewRoomInfoRespChangeEvent :" + event)
        refreshSeatPosition()
        refreshManagerSeat()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        super.onRoomDetailInfoEvent(args)
        refreshSeatPosition()
        refreshManagerSeat()
    }

    /**
     * 刷新主持位的样式与用户信息
     */
    private fun refreshManagerSeat() {
        // The translate style is only toggled when game-center info exists; when it is null, the
        // host seat keeps whatever style it had.
        if (mSeatDecoratorList.isNotEmpty()) {
            val managerDecorator = mSeatDecoratorList[0] as? SkillManagerSeatDecorator
            managerDecorator?.setShader(getAnchorTextShader(), getTextColor())
            if (GameCenterDispatcher.getInstance().gameCenterInfo != null) {
                val isTranslateTextSwitch =
                        GameCenterDispatcher.getInstance().gameCenterInfo?.isTranslateTextSwitch ?: false
                Logger.d(TAG, "refreshManagerSeat isTranslateTextSwitch:$isTranslateTextSwitch")
                if (isTranslateTextSwitch && supportTranslateTextFunc()) {
                    managerDecorator?.showSoundToTextStyle()
                } else {
                    managerDecorator?.hideSoundToTextStyle()
                }
            }
        }
        // Redraws the host seat from the cache only when the cache is not empty. Seat 0 is drawn
        // occupied only if the cached user's uid equals the uid the decorator already holds. For
        // example, a decorator bound to 42 with cache uid 42 is drawn occupied, while an empty
        // decorator (uid 0) with cache uid 42 is drawn empty until the next updateSeatView.
        val cacheSeatListInfo = DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo
        if (!cacheSeatListInfo.isNullOrEmpty()) {
            if (mSeatDecoratorList.isNotEmpty()) {
                val seatUser = cacheSeatListInfo[0]
                if (seatUser != null && seatUser.uid == mSeatDecoratorList[0].uid) {
                    layoutSeatByHasUser(0, seatUser, mSeatDecoratorList[0])
                } else {
                    layoutSeatByNoUser(0, mSeatDecoratorList[0])
                }
            }
        }
    }

    /**
     * Releases every decorator and empties the list, and clears the flag that gates
     * updateSeatView. A later initView rebuilds the list.
     */
    override fun onRelease() {
        super.onRelease()
        Logger.d(TAG, "onRelease")
        isSeatViewCreated = false
        mSeatDecoratorList.forEach {
            it.release()
        }
        mSeatDecoratorList.clear()
    }

    /**
     * Only entries with a non-zero volume count as speaking. For example, volumes {7:30, 8:0} give
     * [7], and silence from everyone gives an empty list, which clears the speaking map.
     */
    override fun onMediaUpdateAudioVolumeList(event: MediaAudioVolumeEvent) {
        super.onMediaUpdateAudioVolumeList(event)
        val uids =
                event.audioVolumeList.filter { it.volume != 0 }.map { audioVolumeInfo -> audioVolumeInfo.uid }
                        .toList()
        updateSeatWave(uids)
    }

    /**
     * Clears the wave colour data and the hat history and gates seat updates, so the next channel
     * starts with every hat counted as new.
     */
    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        super.onChangeSubChannelBefore(args)
        WaveViewDataSource.instance.clearMap()
        isSeatViewCreated = false
        lastHatMap.clear()
    }

    /**
     * Same reset as a sub-channel switch. updateSeatView is gated again until
     * onJoinChannelSuccess.
     */
    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        super.onLeaveCurrentChannel(args)
        WaveViewDataSource.instance.clearMap()
        isSeatViewCreated = false
        lastHatMap.clear()
    }

    /**
     * The loop sits inside the try, so an exception from one decorator is logged and the
     * decorators after it are skipped for this event.
     */
    @BusEvent(scheduler = 2)
    open fun onUserVoiceChangerSettingUpdateEvent(event: VoiceChangerSettingEvent) {
        Logger.i(TAG, "onUserVoiceChangerSettingUpdateEvent")
        try {
            mSeatDecoratorList.forEach {
                it.updateVoiceChangeViewState()
            }
        } catch (e: Exception) {
            Logger.e(TAG, "onUserVoiceChangerSettingUpdateEvent", e)
        }
    }

    /**
     * Lays out every decorator from the given map, one index at a time, then applies the follow-up
     * steps in a fixed order: wave colours, layout propagation, grab-hat reapplication, the
     * empty-room stats event, and the paired SVGA queue.
     */
    open fun updateSeatView(seatInfoMap: ConcurrentHashMap<Int, SeatUser>) {
        Logger.i(TAG,
                "updateSeatView isSeatViewCreated=" + isSeatViewCreated + " seatInfoMap.size=" + seatInfoMap.size)
        if (isSeatViewCreated) {
            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event2")
            var needLayoutView: MutableList<View> = mutableListOf()
            mSeatDecoratorList.forEachIndexed { index, decorator ->
                var roomOwUser = seatInfoMap[index]
                if (index == 0 && DartsApi.getDartsNullable(
                                ITemplateManager::class.java).isUGC()) {
                    val cacheRoomOwInfo =
                            DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheRoomOwInfo
                    if (roomOwUser == null && GameCenterDispatcher.getInstance().gameCenterInfo?.isAppendEmptyOw != true) {
                        Logger.error(TAG, "roomOwInfo get from IZensaTraCore getCacheRoomOwInfo")
                        roomOwUser = cacheRoomOwInfo
                    }
                }
                roomOwUser
                        ?.takeIf { isValidSeat(index, it) }
                        ?.let {
                            layoutSeatByHasUser(index, it, decorator)
                        } ?: run {
                    layoutSeatByNoUser(index, decorator)
                }

                // Seat views that asked for layout during this pass are collected here, and
                // requestLayoutLoop is called on them after all seats are drawn.
                if (decorator.seatView.isLayoutRequested) {
                    needLayoutView.add(decorator.seatView)
                }
            }
            updateSeatCpSvgaEffect(seatInfoMap)
            needLayoutView.forEach {
                requestLayoutLoop(it)
            }
            afterLayoutSeat()
            // A ConcurrentHashMap cannot hold null values, so seatPlaced is empty, and "event3" is
            // recorded, only when seatInfoMap has no entries at all.
            val seatPlaced = seatInfoMap.filter { it.value != null }.toMap()
            if (seatPlaced.isEmpty()) {
                StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event3")
            }

            handleSvgaTask()
        }
    }

    /**
     * param: micOrder: 麦位索引； seat 麦位对象；decorator: 麦位装饰器
     */
    open fun layoutSeatByHasUser(micOrder: Int, seat: SeatUser, decorator: SkillSeatDecorator) {
        // layoutNormalSeatUserInfo binds the uid first. updateSeatIndex then compares this index
        // with the last one recorded for the uid. Each occupied seat records "event2";
        // layoutSeatByNoUser records the same for each empty seat.
        Logger.i(TAG, "layoutSeatByHasUser:micOrder=$micOrder, seat=$seat")
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event2")
        layoutNormalSeatUserInfo(micOrder, seat, decorator)
        layoutSeatDecorationInfo(micOrder, seat, decorator)
        layoutSeatCharm(micOrder, seat, decorator)
        updateSeatIndex(micOrder, seat)
        layoutUserElveZa(micOrder, seat, decorator)
    }

    /**
     * The value badge is always made visible for occupied seats. The value type comes from
     * ZensaTraCore, or is CHARM when the core is unavailable.
     */
    protected open fun layoutSeatCharm(micOrder: Int, seat: SeatUser, decorator: SkillSeatDecorator) {
        decorator.setUserTypeVisible(true)
        val seatValueType =
                DartsApi.getDartsNullable(ZensaTraCore::class.java)?.getSeatValueType()
                        ?: SeatValueType.CHARM
        providerSeatCharm(seatValueType, micOrder, seat, decorator).apply {
            decorator.setUserType(first, second)
        }
    }

    /**
     * INTERACTION_COUNT shows the seat's interactionValue with its own icon. Every other type
     * shows channelCharm. The returned pair is (value, drawable id), which layoutSeatCharm passes
     * to setUserType.
     */
    protected open fun providerSeatCharm(
            type: SeatValueType,
            micOrder: Int,
            seat: SeatUser,
            decorator: SkillSeatDecorator
    ): Pair<Long, Int> {
        return when (type) {
            SeatValueType.INTERACTION_COUNT -> {
                (seat.interactionValue to R.drawable.drbase_icon_skill_value_hytd)
            }
            else -> {
                (seat.channelCharm to R.drawable.drbase_icon_skill_value_rqz)
            }
        }
    }

    /**
     * Posted to the component's handler. An empty emojiDynamic is ignored, and so is a uid that
     * getSeatDecorator cannot resolve to a seat.
     */
    open fun updateSeltaDex(emoji: SeltaDexPlayInfoBean) {
        handler.post {
            Logger.d(TAG, "updateSeltaDex emoji=$emoji")
            if (!CollectionUtils.isTextEmpty(emoji.emojiDynamic)) {
                getSeatDecorator(emoji.uid)?.updateSeltaDex(emoji.emojiDynamic!!, emoji.replayTimes)
            }
        }
    }

    /**
     * 更新麦位用户挂件
     */
    open fun layoutSeatDecorationInfo(
            micOrder: Int,
            seat: SeatUser,
            decorator: SkillSeatDecorator
    ) {
        // The entrance effect plays only for a newly seated user; offline users lose both the
        // entrance effect and the border. Only the first in-use decoration of type 1 from
        // UserDecorationApi's cache is considered.
        val seatUid = seat.uid
        var entranceSvga =
                if (!seat.newlySeated) "" else seat.seatOnEffectUrl
        var avatarBoarder = seat.avatarBorder
        if (!seat.online) {
            entranceSvga = ""
            avatarBoarder = ""
        }

        val avatarDecorationList =
                (ServiceLocator.get(UserDecorationApi::class.java)).getCacheUserDecorationInfo(
                        seatUid)
                        ?.filter { it.type == 1 && it.inUse }
        Logger.d(TAG,
                "layoutSeatDecoration avatarDecorationList.size=${avatarDecorationList?.size} " +
                        ",seatUid=$seatUid,avatarBoarder=$avatarBoarder,entranceSvga=$entranceSvga,new=${seat.newlySeated},online=${seat.online}")
        var avatarDecorationSvga = ""
        var avatarDecorationRes = ""
        // A non-empty avatar border beats the decoration's svgaUrl. For example, border "a.svga"
        // with a decoration whose url is "d.png" gives res "a.svga"; an empty border gives the
        // decoration's svgaUrl; with no decoration, res is just the border.
        if (!avatarDecorationList.isNullOrEmpty()) {
            avatarDecorationList[0].let {
                avatarDecorationSvga = it.url
                avatarDecorationRes = if (avatarBoarder.isEmpty()) it.svgaUrl else avatarBoarder
            }
        } else {
            avatarDecorationRes = avatarBoarder
        }
        // A res ending in ".svga" is passed as the second argument, for example ("d.png",
        // "a.svga", entrance). Otherwise one static source is passed first, preferring the
        // decoration url over res, with "" second. For example, a border "b.png" and no decoration
        // gives ("b.png", "", entrance).
        if (avatarDecorationRes.endsWith(".svga")) {
            decorator.updateUserDecoration(avatarDecorationSvga, avatarDecorationRes, entranceSvga)
        } else {
            decorator.updateUserDecoration(
                    if (avatarDecorationSvga.isEmpty()) avatarDecorationRes else avatarDecorationSvga,
                    "", entranceSvga)
        }
    }

    /**
     * Applies the occupied-seat text colour (empty seats use a lighter one) and binds the uid.
     * Clicks, long presses, hats, waves and findSeatByUid all read that bound uid.
     */
    open fun layoutNormalSeatUserInfo(micOrder: Int, seat: SeatUser, decorator: SkillSeatDecorator) {
        decorator.seatView.contentDescription = "SkillSeat-$micOrder"
        val colorResId = resources.getColor(R.color.drbase_color_FF666666)
        decorator.seatView.nickTextView?.setTextColor(colorResId)
        decorator.seatView.micOrderTextView?.setTextColor(colorResId)
        decorator.bindUid(seat.uid)
        decorator.updateNick(seat.flavorNick)
        decorator.updateGender(seat.gender, false)
        decorator.updateDraraTec(seat.draraTecSimple)
        decorator.updateMicPosition(micOrder)
        Logger.d(TAG,
                "layoutNormalSeatUserInfo micOrder:${micOrder}, preloadAvatar:${seat.preloadAvatar}, getUserAvatar:${seat.userAvatar}")
        decorator.updateAvatar(seat.preloadAvatar, seat.userAvatar)
    }

    /**
     * 麦位序号变化时清除该用户的说话状态
     */
    private fun updateSeatIndex(micOrder: Int, seat: SeatUser) {
        // A user seen for the first time, or moved to another index, loses their speaking entry.
        // For example, uid 42 moving from seat 2 to seat 5 hides its wave until the next volume
        // event adds it back through updateSeatWave.
        val seatIndex = mSeatIndexMap[seat.uid]
        if (seatIndex == null || seatIndex != micOrder) {
            mSpeakingMap.remove(seat.uid)
        }
        mSeatIndexMap[seat.uid] = micOrder
    }

    /**
     * RoomSeatSvgaManager supplies the user's seat SVGA. The SVGA start and stop events redraw the
     * seats so this value is fetched again.
     */
    protected open fun layoutUserElveZa(micOrder: Int, seat: SeatUser, decorator: SkillSeatDecorator) {
        decorator.updateUserElveZa(RoomSeatSvgaManager.getUserSvga(seat.uid))
    }

    /**
     * 将麦位重置为不使用缓存数据的占位状态
     */
    private fun resetSeatView(bundle: Bundle?) {
        // Unlike the cache path, this only resets placeholder names and the host seat style; it
        // does not redraw any occupied seat.
        Logger.i(TAG, "resetSeatView")
        initSeatDecoratorListUi(false, bundle)
    }

    /**
     * Marks the seat panel as shown on ZensaTraUnionDiffApi, and onDestroyView cancels the mark.
     * When the "needChannelStrace" preference is true, it calls Debug.stopMethodTracing, which
     * ends any method trace running in the process.
     */
    @SuppressLint("AvoidUsageApiCheck")
    open fun initData() {
        DartsApi.getDartsNullable(
                ZensaTraUnionDiffApi::class.java).markSeatShow()

        val needTrace = CommonPref.instance().getBoolean("needChannelStrace", false)
        if (needTrace) {
            Debug.stopMethodTracing()
        }

    }


    /**
     * Picks the empty name by index: the owner string for index 0 under UGC, the anchor string for
     * index 0 otherwise, and "4号座" for index 4. It greys the text, then shows a lock when
     * ZensaTraCore reports the seat locked. A missing core counts as unlocked.
     */
    open fun layoutSeatByNoUser(micOrder: Int, decorator: SkillSeatDecorator) {
        decorator.seatView.contentDescription = "SkillSeat-empty-$micOrder"
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event2")
        val name: String = if (micOrder == 0 && ServiceLocator.get(ITemplateManager::class.java).isUGC()) {
            resources.getString(R.string.skill_seat_room_ow)
        } else if (micOrder != 0) {
            "${micOrder}号座"
        } else {
            resources.getString(R.string.skill_seat_room_anchor)
        }
        val textColor = resources.getColor(R.color.drbase_color_FFBFBFBF)
        decorator.seatView.nickTextView?.setTextColor(textColor)
        decorator.seatView.micOrderTextView?.setTextColor(textColor)
        Logger.i(TAG, "layoutSeatByNoUser:$micOrder")
        // An exception while checking the lock is logged. The label and colour changes made above
        // stay in place, but the no-user text is not updated.
        try {
            val lockSeat = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.run {
                this.isSeatLock(micOrder)
            } ?: false
            if (lockSeat) {
                decorator.updateNoUserTextWithLock(name)
            } else
                decorator.updateNoUser(name, false)
        } catch (e: Exception) {
            Logger.error(TAG, "layoutSeatByNoUser exception:$e")
        }
    }

    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
        Logger.d(TAG, "onLiveSelect")
    }

    /**
     * Records "event1" again for the incoming room and resets the seats using the new model's
     * bundle, so the host translate switch follows that room's layout config.
     */
    override fun onLivePreSelect(model: LiveSlideModel) {
        Logger.d(TAG, "onLivePreSelect")
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event1")
        StatisticMonitorService.get(RoomMidaTiaLoadedSampling::class.java).addEvent("event1")
        reportHatStatisticData("event1")
        resetSeatView(model.toBundle())
    }

    override fun onLiveDeselect(container: ViewGroup) {}

    override fun onLiveDetach(container: ViewGroup, position: Int, model: LiveSlideModel?) {}

    override fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, isNext: Boolean) {
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {

    }

    /**
     * Every hat stats event in this class goes through this open method, so an override changes
     * all of them at once.
     */
    open fun reportHatStatisticData(eventId: String) {
        StatisticMonitorService.get(RoomHatLoadedSampling::class.java).addEvent(eventId)
    }


    /**
     * Hats from the last game info that had at least one hat, keyed by uid. handleGrabHatInfo
     * compares against it to tell a new or changed hat from an unchanged one. Leaving or switching
     * channel clears it.
     */
    private var lastHatMap: MutableMap<Long, GrabHatProto.HatInfo> =
            LinkedHashMap()

    @BusEvent(scheduler = 2)
    fun onRoomGrabHatSeatEvent(event: RoomGrabHatSeatEvent) {
        Logger.i(TAG, "onRoomGrabHatSeatEvent")
        reportHatStatisticData("event7")
        handleGrabHatInfo(event.hatGame)
    }


    /**
     * Returns at once if the activity is not valid. When hats are not part of this UI module, it
     * records "event2" and "event3" and stops. When the game is closed or canShowGrabHatInfo is
     * false, every seat's hat is cleared.
     */
    private fun handleGrabHatInfo(hatGame: GrabHatProto.HatGameInfo) {
        if (!checkActivityValid()) return
        Logger.i(TAG, "handleGrabHatInfo")
        val isHatUiModule = isDecoratedGrabHatUIModule()
        if (!isHatUiModule) {
            Logger.i(TAG, "isHatUiModule: $isHatUiModule")
            reportHatStatisticData("event2")
            reportHatStatisticData("event3")
            return
        }
        if (ServiceLocator.get(ChannelMicQueueManager::class.java).isOpenGrabHatGame()
                && canShowGrabHatInfo()) {
            Logger.i(TAG, "isOpenGrabHatGame: true")
            // Only seat hats with hatInfo enter the map. A seat whose uid appears twice keeps its
            // last hat.
            val currentHatMap: MutableMap<Long, GrabHatProto.HatInfo> =
                    LinkedHashMap()
            hatGame.seatHats?.forEach { seatHat ->
                seatHat.hatInfo?.let { hatInfo ->
                    currentHatMap[seatHat.uid] = hatInfo
                }
            }
            // Each decorator gets its hat text, or null when it has none, plus a flag that is true
            // when there was no previous hat for that uid or the text changed. For example, with
            // last {42:"A"} and current {42:"A", 7:"B"}, uid 42 gets false and uid 7 gets true;
            // uid 9 gets null with true.
            mSeatDecoratorList.forEach {
                val value = currentHatMap[it.uid]
                val lastValue = lastHatMap[it.uid]
                if (canShowGrabHatInfo()) {
                    it.updateHatInfo(value?.text,
                            lastValue == null || !CollectionUtils.isEqual(lastValue.text,
                                    value?.text))
                }
            }
            // An empty game info leaves lastHatMap as it was, so later events are still compared
            // against the last hats that existed.
            if (currentHatMap.isNotEmpty()) {
                lastHatMap = currentHatMap
            }
        } else {
            Logger.i(TAG, "isOpenGrabHatGame: false")
            mSeatDecoratorList.forEach {
                it.updateHatInfo("")
            }
        }
    }

    abstract fun isDecoratedGrabHatUIModule(): Boolean


    /**
     * Queries on the io scheduler and handles the result on the main thread, recording "event5" on
     * success and "event6" on error. The ObjectRef is filled after subscribe returns, and the
     * callbacks reach the Disposable through it when they call
     * ReqHandleGrabHatInfoRemoveDisposable on either outcome. onTerminateDetach drops the chain's
     * references once it ends.
     */
    internal fun reqHandleGrabHatInfo() {
        Logger.i(TAG, "reqHandleGrabHatInfo")
        reportHatStatisticData("event4")
        val disposable = Ref.ObjectRef<Disposable>()
        val removeDisposable = ReqHandleGrabHatInfoRemoveDisposable(disposable, this)
        val hatDisposable = ServiceLocator.get(ChannelMicQueueManager::class.java)
                .queryGrabHatGameInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    Logger.i(TAG, "reqHandleGrabHatInfo success: $it")
                    reportHatStatisticData("event5")
                    handleGrabHatInfo(it)
                    removeDisposable()
                }) {
                    reportHatStatisticData("event6")
                    Logger.i(TAG, "reqHandleGrabHatInfo error -> $it")
                    removeDisposable()
                }
        disposable.element = hatDisposable
        addDisposable(hatDisposable)
    }


    /**
     * Only logs. New decorations reach a seat on the next updateSeatView through
     * UserDecorationApi's cache.
     */
    @BusEvent(scheduler = 2)
    fun onUpdateUserDecorationsEvent(event: UserDecorationsEvent) {
        Logger.d(TAG, "onUpdateUserDecorationsEvent $event")
    }

    /**
     * Redraws only after ZensaTraCore reports that its seat list has loaded, so the event never
     * draws from a cache that has not been filled yet.
     */
    @BusEvent(scheduler = 2)
    fun onMidaTiaPkRoomStatusUpdateEventArgs(args: ElvoDexSeatEvent) {
        Logger.i(TAG, "MidaTiaPkRoomStatusUpdateEventArgs")
        if (DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone()) {
            updateSeatView(DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo)
        }
    }

    /**
     * Sets draraTecSimple to null on every cached SeatUser with that uid, changing the shared
     * cache in place. The redraw that follows then passes null to updateDraraTec for that seat.
     */
    @BusEvent(scheduler = 2)
    fun onAnchorBreakOffEvent(args: AnchorBreakOffEvent) {
        Logger.i(TAG, "onAnchorBreakOffEvent: $args")
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.cacheSeatListInfo?.forEach { (_, seatUser) ->
            if (args.info.uid == seatUser.uid) {
                Logger.i(TAG, "onAnchorBreakOffEvent find uid: ${seatUser.uid}")
                seatUser.draraTecSimple = null
            }
        }
        if (DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone()) {
            updateSeatView(DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo)
        }
    }

    /**
     * 收集麦上用户并延迟刷新各麦位波纹的中心颜色
     */
    private fun updateSeatCpSvgaEffect(seatInfoMap: ConcurrentHashMap<Int, SeatUser>) {
        // Collects uids of occupied seats in index order. With no occupied seats nothing is
        // scheduled, and any earlier pending job is left running.
        val uids = mutableListOf<Long>()
        mSeatDecoratorList.forEachIndexed { index, skillSeatDecorator ->
            seatInfoMap[index]?.let {
                uids.add(it.uid)
            }
        }

        if (uids.isNotEmpty()) {
            Logger.i(TAG, "collectionSeatInfo $uids")
            // Disposing the previous job first means that several seat updates within 200 ms end
            // up applying colours only once, for the last one.
            waveViewColorDispose.ignoreError()
            // The delay runs on RxJava's computation scheduler by default. The population result
            // is then observed on the main thread before any wave view is touched.
            waveViewColorDispose = Flowable.just(true)
                .delay(200L, TimeUnit.MILLISECONDS)
                .subscribe({
                    // Same ObjectRef pattern as reqHandleGrabHatInfo. The callbacks reach the
                    // inner Disposable through the ref, which is filled right after subscribe
                    // returns.
                    val disposable = Ref.ObjectRef<Disposable>()
                    val removeDisposable = CollectionSeatRemoveDisposable(disposable, this@BaseZensaTraSeatComponent)
                    val waveDisposable = WaveViewDataSource.instance.population(uids)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe({ wave ->
                            if (wave.isNotEmpty()) {
                                // The wave map is keyed by uid. Seats are matched through the
                                // seatInfoMap captured when the job was scheduled, and a seat
                                // whose uid has no colour keeps its current colour.
                                mSeatDecoratorList.forEachIndexed { index, skillSeatDecorator ->
                                    seatInfoMap[index]?.let { seatUser ->
                                        wave[seatUser.uid]?.let {
                                            skillSeatDecorator.seatView.waveView?.setWaveCenterColor(
                                                it)
                                        }
                                    }
                                }

                            }
                            removeDisposable()

                        }) {
                            Logger.e(TAG, "collectionSeatInfo error", it)
                            removeDisposable()

                        }
                    disposable.element = waveDisposable
                    addDisposable(waveDisposable)
                }, ignoreErrorInDebug("ZensaTraSeatComponent"))
        }
    }

    /**
     * Only works through the paired SVGA queue again; seat layout is left unchanged.
     */
    @BusEvent
    fun onDoubleAvatarUpdate(args: DoubleAvatarUpdateEvent) {
        Logger.i(TAG, "onDoubleAvatarUpdate ")
        handleSvgaTask()
    }

    /**
     * Drains RoomSeatSvgaManager.getTaskList(). A task that is invalid or has no matching line view or
     * url is dropped. A task whose line view is already animating is pushed onto a LinkedList held
     * in that view's tag.
     */
    private fun handleSvgaTask() {
        // Returning early leaves every task in RoomSeatSvgaManager's list for a later call.
        if (!playDoubleSvgaEffect()) {
            Logger.i(TAG, "handleSvgaTask->playDoubleSvgaEffect == false")
            return
        }

        // Each iteration removes one task, and each task is handled once. return@apply only ends
        // the current task, so the loop goes on until the list is empty.
        while (RoomSeatSvgaManager.getTaskList().isNotEmpty()) {
            val animObj = RoomSeatSvgaManager.getTaskList().removeFirst()
            animObj?.apply {
                // Keeps the cached seats held by the task's uid or friendUid. For example, uid at
                // seat 2 and friend at seat 6 give keys [2, 6] in the seat map's iteration order.
                val seatInfoMap =
                        ServiceLocator.get(ZensaTraCore::class.java).cacheSeatListInfo.toMutableMap()
                val map = mutableMapOf<Int, SeatUser>()
                seatInfoMap.entries.forEach {
                    if (it.value.uid == this.uid || it.value.uid == this.friendUid) {
                        map[it.key] = it.value
                    }
                }
                val keys = map.keys.toList()
                // The task needs exactly two seats. If one user is not seated, or uid equals
                // friendUid, the map size differs from 2 and the task is dropped, as it is when
                // ElveNixConstants rejects the pair.
                if (map.size != 2 || !ElveNixConstants.isCanShowElveNix(keys[0], keys[1])) {
                    return@apply
                }
                // Matches a line only when keys[0] equals the triple's first seat and keys[1] its
                // second.
                val pair = mSvgaLineView.firstOrNull {
                    it.first == keys[0] && it.second == keys[1]
                }
                // Without a line key, or without a line URL in the task's ext under that key, the
                // task is dropped.
                val linekey = ElveNixConstants.getLineKey(keys[0], keys[1]) ?: return@apply
                val line = animObj.ext?.get(linekey) ?: return@apply
                Logger.d(TAG, "handleSvgaTask keys1=${keys[0]} keys2=${keys[1]} = linekey=$linekey lineAnimUrl=$line" + "  animObj.svga=${animObj.svga}")
                if (pair != null) {
                    val isAnim = pair.third.tag
                    // While the line view is still animating, the task is parked in a LinkedList
                    // stored in the view's tag. push adds it at the front of that list.
                    if (pair.third.isAnimating) {
                        Logger.d(TAG, "${pair.first}_${pair.second} is anim!")
                        if (isAnim == null) {
                            pair.third.tag =
                                    LinkedList<MultDoubleData>()
                        }
                        (pair.third.tag as? LinkedList<MultDoubleData>)?.apply {
                            this.push(
                                    MultDoubleData(
                                            animObj,
                                            line,
                                            linekey
                                    )
                            )
                            Logger.i(TAG, "handleSvgaTask->is anim wait...")
                        }
                        return@apply
                    }
                    playSvga(elveNixUrl = animObj.svga,
                            lineAnimUrl = line,
                            svgaImageView = WeakReference(pair.third),
                            key = linekey)
                }
            }
        }
    }

    /**
     * Hook. Returning false stops handleSvgaTask before it takes anything from the task list.
     */
    open fun playDoubleSvgaEffect() = true

    /**
     * Computes the difference between the speaking uids and mSpeakingMap and posts a redraw only
     * when something changed. An empty list clears a non-empty map and hides all waves; an already
     * empty map posts nothing. For example, with map {1, 2} and uids [2, 3], uid 3 is added and
     * uid 1 removed, so waves show on seats 2 and 3.
     */
    open fun updateSeatWave(uids: List<Long>) {
        if (CollectionUtils.isEmpty(uids)) {
            if (!CollectionUtils.isMapEmpty(mSpeakingMap)) {
                mSpeakingMap.clear()
                Logger.d(TAG, "updateSeatWave---ccc")
                // The posted runnable reads mSpeakingMap when it runs, not when it is posted.
                handler.post {
                    Logger.d(TAG, "updateSeatWave-----wave change")
                    mSeatDecoratorList.forEach {
                        if (mSpeakingMap.containsKey(it.uid) && mSpeakingMap[it.uid] != null) {
                            // 正在说话的麦位上要显示波浪
                            it.showSpeakingAnim()
                        } else {
                            it.hideSpeakingAnim()
                        }
                    }
                }

            }
            return
        }
        var changedUids = false
        //新加入
        for (uid in uids) {
            if (!mSpeakingMap.containsKey(uid)) {
                mSpeakingMap[uid] = true
                Logger.d(TAG, "updateSeatWave---aaa")
                changedUids = true
            }
        }
        //移除
        val removedUids =
                mSpeakingMap.filter { speakingUidEntry -> !uids.contains((speakingUidEntry.key)) }
        if (!CollectionUtils.isMapEmpty(removedUids)) {
            for (needRemoveEntry in removedUids) {
                mSpeakingMap.remove(needRemoveEntry.key)
            }
            Logger.d(TAG, "updateSeatWave---bbb")
            changedUids = true
        }
        if (changedUids) {
            // Posted once per change. Each decorator shows or hides its wave by whether its bound
            // uid is still in the map when the runnable runs.
            handler.post {
                Logger.d(TAG, "updateSeatWave-----wave change")
                mSeatDecoratorList.forEach {
                    if (mSpeakingMap.containsKey(it.uid) && mSpeakingMap[it.uid] != null) {
                        // 正在说话的麦位上要显示波浪
                        it.showSpeakingAnim()
                    } else {
                        it.hideSpeakingAnim()
                    }
                }
            }
        }
    }

    /**
     * A top pendant can shift the seat area, so seat positions are measured again after the
     * default delay.
     */
    @BusEvent(scheduler = 2)
    fun onTopPendantShowEvent(event: TopPendantShowEvent) {
        Logger.i(TAG, "onTopPendantShowEvent")
        refreshSeatPosition()
    }

    @BusEvent(scheduler = 2)
    fun onRoomSeatSvgaStartEvent(args: RoomSeatSvgaStartEventArgs) {
        Logger.i(TAG, "RoomSeatSvgaStartEventArgs")
        if (DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone()) {
            updateSeatView(DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo)
        }
    }

    @BusEvent(scheduler = 2)
    fun onRoomSeatSvgaStopEvent(args: RoomSeatSvgaStopEventArgs) {
        Logger.i(TAG, "RoomSeatSvgaStopEventArgs")
        if (DartsApi.getDartsNullable(ZensaTraCore::class.java).isReqLoadSeatListDone()) {
            updateSeatView(DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo)
        }
    }

    /**
     * Passes the event's play info to updateSeltaDex, which looks up the seat by ZensaTraCore's
     * seat order.
     */
    @BusEvent(scheduler = 2)
    fun onChannelSeltaDexPlayEvent(event: SeltaDexPlayEvent) {
        Logger.d(TAG, "onChannelSeltaDexPlayEvent")
        updateSeltaDex(event.info)
    }

    /**
     * Does nothing when no live starter is available. The context is stored on the provider before
     * start is called with the same object.
     */
    fun startCompereLive() {
        val liveStarter = LantaRenLiveStarterProvider
        val starter = liveStarter.getLiveStarter()
        if (starter == null) {
            Logger.w(TAG, "startCompereLive: ILiveStarter not available")
            return
        }
        // The channel id is the game center sub id when ZensaTraCore is available, and 0
        // otherwise.
        val topSid = if (DartsApi.getDartsNullable(ZensaTraCore::class.java) != null) {
            GameCenterDispatcher.getInstance().getSubId()
        } else {
            0
        }
        val layoutConfig = GameCenterDispatcher.getInstance().getLayoutConfig()
        val layout = layoutConfig?.layout
        // Only LAYOUT_1_8_VIDEO starts as video. Any other layout, and a missing layout config,
        // starts as audio.
        val initialLiveType = if (layout == RoomLayout.LAYOUT_1_8_VIDEO) {
            LiveType.VIDEO
        } else {
            LiveType.AUDIO
        }
        val liveContext = LantaRenLiveContext(
                1,
                cid = topSid
        )
        liveContext.initialLiveType = initialLiveType
        Logger.i(TAG, "startCompereLive: initialLiveType=$initialLiveType, layout=$layout")
        liveStarter.setStartLiveContext(liveContext)
        liveStarter.start(liveContext)
    }

    /**
     * onDestroy disposes it.
     */
    private val lifecycleRegistry = LiveLifecycleRegistry()

    /**
     * Needs both the CP URL and the line URL; with either missing, nothing plays. The line view is
     * sized first, then decoded from lineAnimUrl, and the CP view at the same list position is
     * decoded from elveNixUrl. A malformed URL string throws from the URL constructor.
     */
    fun playSvga(elveNixUrl: String?,
                 lineAnimUrl: String?,
                 svgaImageView: WeakReference<SVGAImageView>,
                 key: String) {
        if (elveNixUrl.isNullOrEmpty() || lineAnimUrl.isNullOrEmpty()) {
            Logger.i(TAG, "palyDoubleSeat url is null")
            return
        }

        Logger.i(TAG,
                "palyDoubleSeat Svga isShieldAvatarEffectShow=${isShieldAvatarEffectShow()}")
        svgaImageView.get()?.apply {
            // While the avatar-effect shield is on, the view stays INVISIBLE; it still keeps its
            // layout space and still plays.
            this.visibility = if (!isShieldAvatarEffectShow()) {
                View.VISIBLE
            } else View.INVISIBLE
        }

        measureWhBeforeShowSvga(svgaImageView, key)

        // The finished line plays the next task parked on this line view (its tag's queue).
        SVGAParser.shareParser().decodeFromURL(URL(lineAnimUrl), PlaySvgaCompletion(svgaImageView, this))

        // 找到连线对应位置的cp动效并播放
        val findPosByLineAnimViewIndex = findPosByLineAnimView(svgaImageView)
        Logger.d(TAG, "find posline index=$findPosByLineAnimViewIndex")
        // The index is -1 when the weak view has been collected or is not in mSvgaLineView, and in
        // that case no CP effect plays.
        if (findPosByLineAnimViewIndex >= 0 && findPosByLineAnimViewIndex < mSvgaCpView.size) {
            val cpView = mSvgaCpView[findPosByLineAnimViewIndex]

            cpView.apply {
                this.visibility = if (!isShieldAvatarEffectShow()) {
                    View.VISIBLE
                } else View.INVISIBLE
            }

            SVGAParser.shareParser().decodeFromURL(URL(elveNixUrl), ElveNixUrlCompletion(cpView))
        }
    }

    /**
     * A missing ShieldBgEffectService counts as not shielded, so the effects stay visible.
     */
    private fun isShieldAvatarEffectShow(): Boolean {
        return DartsApi.getDartsNullable(ShieldBgEffectService::class.java)?.isShieldAvatarEffectShow() ?: false
    }

    /**
     * Compares the views with ==, which for views is identity, and returns that line's position,
     * which is also the position of its CP view.
     */
    private fun findPosByLineAnimView(svgaImageViewWeak: WeakReference<SVGAImageView>): Int {
        svgaImageViewWeak.get()?.apply {
            mSvgaLineView.forEachIndexed { index, svgaImageView ->
                if (svgaImageView.third == this) {
                    return index
                }
            }
        }
        return -1

    }

    /**
     * Resizes the line view only when the key gives a positive width and height. The width spans
     * 1, 2 or 3 seat widths depending on the key, and the height keeps the key's aspect ratio.
     */
    private fun measureWhBeforeShowSvga(svgaImageViewWeak: WeakReference<SVGAImageView>,
                                        key: String) {
        //根据key计算宽高
        val (first, second) = ElveNixConstants.getSvgaWidthHeightByLineKey(key)
        Logger.i(TAG, "first=$first second=$second")
        if (first > 0 && second > 0) {
            this@BaseZensaTraSeatComponent.context?.resources?.displayMetrics?.apply {
                // For example, with widthPixels 1080, (1080 - 320) / 5 = 152, so seatW is 232.
                // Line12 gets width 232, Line13 gets 464, and any other key gets 696. With a
                // width:height of 300:100, a width of 232 gives a height of 77.33, which toInt()
                // turns into 77.
                val seatW = (80 + ((this.widthPixels - 320.0) / 5.0))
                val realW = when (key) {
                    LineKey.Line12.key -> (seatW * 1)
                    LineKey.Line13.key -> (seatW * 2)
                    else -> (seatW * 3)
                }
                val realH = ((second * realW) / first)
                Logger.d(TAG, "seatW=80 divide=${((this.widthPixels - 320.0) / 5.0)}" + "  realW=$realW realH=$realH")
                svgaImageViewWeak.get()?.apply {
                    this.layoutParams?.let {
                        it.width = realW.toInt()
                        it.height = realH.toInt()
                    }
                }
            }
        }
    }

    /**
     * Default is the single block-touch layout found in this view. requireView() throws if it is
     * called when the fragment has no view.
     */
    open fun provideFakeLayout(): List<BlockTouchLayout>? {
        return listOf(requireView().findViewById(R.id.drbase_btl))
    }

    /**
     * True only when ITemplateManager is available and its isWeldaZoRoom is false. A missing
     * manager or a null value gives false.
     */
    protected open fun supportTranslateTextFunc() =
            DartsApi.getDartsNullable(ITemplateManager::class.java)?.isWeldaZoRoom?.not()
                    ?: false


    companion object {
        const val TAG = "ZensaTraSeatComponent"

        /**
         * 已请求布局的 view 向上找到第一个未请求布局的父 view 并请求布局
         */
        fun requestLayoutLoop(v: View) {
            // For example, a seat view and its parent that have both requested layout, under a
            // grandparent that has not, leads to requestLayout on the grandparent. When every
            // ancestor has already requested layout, nothing is called. A view that has not
            // requested layout requests it itself.
            if (v.isLayoutRequested) {
                var parent = v.parent
                while (parent != null) {
                    if (!parent.isLayoutRequested) {
                        Logger.i(TAG, "loopRequestLayout parent not requestLayout")
                        parent.requestLayout()
                        break
                    }
                    parent = parent.parent
                }
            } else {
                v.requestLayout()
            }
        }
    }
}
