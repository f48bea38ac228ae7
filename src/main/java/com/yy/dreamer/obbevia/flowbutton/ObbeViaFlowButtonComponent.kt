/*
 * Builds the top-bar entries of a room screen and keeps them in step with room state: the
 * room-type tag, a notice icon, a KTV rank entry, a free-gift counter and a lorleno requirement
 * entry. onViewCreated registers with GameCenterDispatcher, initView binds and configures the
 * views, and initData records sampling events and sets up the lorleno entry. Later changes come
 * from room-detail events, dispatcher game-info casts and events routed through
 * FlowButtonEventProxy. Each of these re-runs setObbeViaTypeViewStyle, updateLorlenoRequireEntry
 * or showFreeGift against the current room sub info. The view fields stay null until initView runs
 * and are read with safe calls.
 */
package com.yy.dreamer.obbevia.flowbutton

import officialinfo.ChannelGetOfficialInfoEventArgs
import roomdetail.RoomDetailInfoBroadCastEvent
import roomdetail.RoomDetailInfoEvent2
import ktvrank.OpenLorsaLix
import app.zensatra.api.ZensaTraApi
import servicelocator.ServiceLocator
import skillcore.ZensaTraCore
import roomdetail.RoomDetailProvider
import roominfo.RoomInfoApi
import gamecard.GameCardPhotoService
import events.position.UpdateRequirementAnchor
import events.position.UpdateRequirementPositionEvent
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomSubInfo
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.javascript.LocationParams
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.baseroom.common.channeltop.flowbutton.BaseElvoDexFlowButtonComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomTopPluginLoadedSampling
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.dreamer.util.GradientBorderDrawable
import com.yy.mobile.dreamer.util.GradientBuilder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.ChannelService
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.core.freegift.ChannelFreeGiftService
import com.yy.mobile.plugin.fennero.core.freegift.ChannelGetFreeGiftEventArgs
import com.yy.mobile.plugin.fennero.core.room.ChannelGlobalData
import com.yy.mobile.plugin.fennero.core.utils.FenneRoUtils
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.plugin.fennero.ui.utils.CharmFormatUtil
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.GlobleActivityManager
import com.yy.peiwan.util.KtExtentionsUtil.dp
import com.yy.peiwan.util.KtExtentionsUtil.loadImage
import com.yy.peiwan.util.KtExtentionsUtil.setClickListener
import com.yy.peiwan.util.KtExtentionsUtil.setDelayedClickListener
import com.yy.peiwan.util.ColorUtil
import com.garvato.core.EnvUriSetting
import com.yy.core.auth.LoginChecker
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import statistic.StatisticService

/**
 * 流水按钮UGC房间实现
 *
 */
class ObbeViaFlowButtonComponent : BaseElvoDexFlowButtonComponent(), ChannelEventListener {

    companion object

    /**
     * Shown only while ITemplateManager reports a KTV room. This is checked in initView and again
     * on each room tag group type change.
     */
    private var ktvLayout: LinearLayout? = null
    private var containerGroup: ViewGroup? = null

    /**
     * Bound in initView over the official-info layout. The layout is made visible only by
     * showFreeGift with switch = true, and nothing in this class hides it again.
     */
    private var freeGiftLayout: LinearLayout? = null
    private var freeGiftIcon: ImageView? = null
    private var freeGiftTitle: TextView? = null
    private var freeGiftCount: TextView? = null
    private var noticeView: TextView? = null
    private var roomTypeView: TextView? = null


    /**
     * Registering before initView lets dispatcher casts reach this component from the start.
     * initView must run before initData because updateLorlenoRequireEntry looks up child views
     * that initView has already adjusted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GameCenterDispatcher.register(this)
        initView(view)
        initData()
    }

    private fun initView(view: View) {
        // 隐藏默认入口
        view.findViewById<View>(R.id.like_container)?.visibility = View.GONE
        view.findViewById<View>(R.id.sponsor_play_view)?.visibility = View.GONE
        setKtvVisible(false)
        containerGroup = view.findViewById(R.id.channel_ktv_group_container)
        // Width and weight change only when the container uses LinearLayout params. Wrap-content
        // with weight 0 makes the group take its content's width instead of sharing the row's
        // leftover space.
        val params = containerGroup?.layoutParams as? LinearLayout.LayoutParams
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.weight = 0f
        containerGroup?.layoutParams = params
        ktvLayout = view.findViewById(R.id.channel_ktv_layout)
        ktvLayout?.visibility = if (ServiceLocator.get(ITemplateManager::class.java).isKtvRoom) View.VISIBLE else View.GONE
        // The show report is sent only when the entry actually became visible.
        if (ktvLayout?.visibility == View.VISIBLE) {
            reportKtvRankShow()
        }
        ktvLayout?.setOnClickListener {
            // The click is reported before the login check, so logged-out taps are counted as
            // well. Only logged-in users get the OpenLorsaLix event.
            reportKtvRankClick()
            if (!LoginUserHolder.isLogin()) {
                showLoginDialog()
                return@setOnClickListener
            }
            EventCenter.get().sendEvent(OpenLorsaLix())
        }

        noticeView = view.findViewById(R.id.room_notice_icon)
        noticeView?.visibility = View.VISIBLE
        noticeView?.setClickListener(
            1000L,
            {
                FenneRoUtils.reportClick("0027")
                // With no attached activity the tap is reported but no popup opens.
                activity?.let {
                    ServiceLocator.get(ChannelService::class.java)
                        .showChannelNoticePopupWindow(it, noticeView!!)
                }
            },
            "10702_0027"
        )
        updateUGCNotice()
        FenneRoUtils.reportEvent("60138241")

        roomTypeView = view.findViewById(R.id.room_type_view)
        roomTypeView?.visibility = View.VISIBLE
        setObbeViaTypeViewStyle()

        // The official-info layout is reused for free gifts. The icon is swapped and the count is
        // cleared until showFreeGift supplies a value.
        freeGiftLayout = view.findViewById(R.id.channel_official_info_layout)
        freeGiftIcon = view.findViewById(R.id.ugc_channel_icon)
        freeGiftIcon?.setImageResource(R.drawable.rank_free_gift)
        freeGiftTitle = view.findViewById(R.id.info_notice_title)
        freeGiftCount = view.findViewById(R.id.info_notice_content)
        freeGiftCount?.text = ""
        // The initial state comes from cached free-gift info. If the service or the info is
        // missing, the layout keeps its XML state until a free-gift event arrives.
        val service = ServiceLocator.get(ChannelFreeGiftService::class.java)
        val info = service?.freeGiftInfo
        info?.run {
            showFreeGift(switch, top3Value)
        }
    }

    private fun getRoomTypeBackground(): GradientBorderDrawable {
        // Builds a fresh drawable from the dispatcher's current sub info on every call. It never
        // reads the roomSubInfo that setObbeViaTypeViewStyle was given.
        return GradientBuilder()
            .setCornerRadius(10.dp)
            .setStrokeWidth(2)
            .setStrokeWidthPx(0.5f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density)
            .setColors(
                if (GameCenterDispatcher.instance.getRoomSubInfo()?.colors.isNullOrEmpty()) {
                    // Fallback border gradient used when colors is null or empty. It has two fixed
                    // translucent stops with alpha 0x99.
                    intArrayOf(
                        Color.argb(0x99, 0x98, 0xD4, 0xff),
                        Color.argb(0x99, 0x51, 0xB7, 0xff)
                    )
                } else {
                    // Empty strings are dropped and the rest are parsed with default 0. For
                    // example, ["#FF0000", "", "#00FF00"] yields a two-stop gradient.
                    GameCenterDispatcher.instance.getRoomSubInfo()?.colors?.mapNotNull { if (it.isEmpty()) null else ColorUtil.parseColor(it, 0) }?.toIntArray() ?: intArrayOf()
                }
            )
            .setGradientType(GradientDrawable.LINEAR_GRADIENT)
            .setFillColors(
                if (GameCenterDispatcher.instance.getRoomSubInfo()?.bgColor.isNullOrEmpty()) {
                    // Fallback fill used when bgColor is null or empty. It repeats one color at
                    // alpha 0x26 in both stops.
                    intArrayOf(Color.argb(0x26, 0x4A, 0x8E, 0xBF), Color.argb(0x26, 0x4A, 0x8E, 0xBF))
                } else {
                    // One parsed color is used for both stops, so the fill is flat.
                    ColorUtil.parseColor(GameCenterDispatcher.instance.getRoomSubInfo()?.bgColor, 0).let { intArrayOf(it, it) }
                }
            )
            .build()
    }

    private fun initData() {
        (StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java) as RoomTopPluginLoadedSampling).addEvent("event2")
        (StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java) as RoomTopPluginLoadedSampling).addEvent("event3")
        updateLorlenoRequireEntry()
    }

    private fun reportKtvRankClick() {
        // Shares its three room identifiers with reportKtvRankShow and differs only in the event
        // id.
        val prop = Property()
        prop.putString("room_id", ChannelGlobalData.roomInfo().bizRoomId.toString())
        prop.putString("sid", ChannelGlobalData.roomInfo().currentTopSid.toString())
        prop.putString("ssid", ChannelGlobalData.roomInfo().currentSubSid.toString())
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60135330", "n2212", prop)
    }

    private fun reportKtvRankShow() {
        // Sent each time the KTV entry is found visible, so a tag-group change can report it
        // again.
        val prop = Property()
        prop.putString("room_id", ChannelGlobalData.roomInfo().bizRoomId.toString())
        prop.putString("sid", ChannelGlobalData.roomInfo().currentTopSid.toString())
        prop.putString("ssid", ChannelGlobalData.roomInfo().currentSubSid.toString())
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60135331",  "n2212", prop)
    }

    /**
     * Runs at init and again on many events, so every branch sets both the drawable and the click
     * listener explicitly. A null title clears the text.
     */
    private fun setObbeViaTypeViewStyle(roomSubInfo: RoomSubInfo? = GameCenterDispatcher.instance.getRoomSubInfo()) {
        roomTypeView?.background = getRoomTypeBackground()
        roomTypeView?.setText(roomSubInfo?.title)
        // If the ZensaTraApi darts are absent, the result is false and the entry stays
        // non-clickable.
        val isSupportChange = DartsApi.getDartsNullable(ZensaTraApi::class.java)?.isSupportChangeRoomTag() == true
        val meIsManager = ServiceLocator.get(ZensaTraCore::class.java).meIsManager()
        val meIsOwner = ServiceLocator.get(ZensaTraCore::class.java).meIsRoomOw()
        Logger.i("ObbeViaFlowButtonComponent", "setObbeViaTypeViewStyle isSupportChange:$isSupportChange, meIsManager:$meIsManager, meIsOwner:$meIsOwner")
        // The expand arrow and change-room click appear only when tag change is supported and the
        // user is owner or manager.
        if (isSupportChange && (meIsOwner || meIsManager)) {
            val drawable = context?.resources?.getDrawable(R.drawable.drbase_icon_ugc_room_type_expend)
            // setCompoundDrawables uses the drawable's own bounds, so without this 8dp square the
            // arrow would not be drawn.
            drawable?.setBounds(0, 0, 8.dp.toInt(), 8.dp.toInt())
            roomTypeView?.setCompoundDrawables(null, null, drawable, null)
            roomTypeView?.compoundDrawablePadding = 2.dp.toInt()
            roomTypeView?.setOnClickListener {
                FenneRoUtils.reportEvent("60138242")
                // Uses the globally tracked current activity rather than this fragment's activity.
                GlobleActivityManager.currentActivity?.let { showChangeRoomDialog(it) }
            }
        } else {
            // Clears the arrow and listener left from an earlier call, for example after the user
            // loses manager rights.
            roomTypeView?.setCompoundDrawables(null, null, null, null)
            roomTypeView?.setOnClickListener(null)
        }
        roomTypeView?.setPadding(6.dp.toInt(), 0, 6.dp.toInt(), 0)
    }

    fun showChangeRoomDialog(context: Context) {
        // The test URL is chosen only when the environment is not Product and the app is also a
        // test build. Otherwise the production URL is used.
        val setting = if (EnvUriSetting.getUriSetting() != EnvUriSetting.Product && AppContextHolder.get().isTest) {
            "https://activity.example/astro/10000981/changeRoom?device=h5&ServerTest=1&astroVersionId=-1"
        } else {
            "https://activity.example/astro/10000981/changeRoom?device=h5"
        }
        val cardPhotoService = ServiceLocator.get(GameCardPhotoService::class.java)
        // The dialog opens anchored at the bottom. If GameCardPhotoService is unavailable, nothing
        // happens.
        cardPhotoService?.let {
            val locationParams = LocationParams()
            locationParams.gravity = Gravity.BOTTOM
            it.openDialogWebActivity(context, setting, locationParams, false)
        }
    }

    /**
     * Runs after the base handling and performs the same three refreshes as onRoomDetailInfoEvent.
     */
    override fun onRoomDetailInfoBroadCastEvent(args: RoomDetailInfoBroadCastEvent) {
        Logger.info("ObbeViaFlowButtonComponent", "onRoomDetailInfoBroadCastEvent")
        super.onRoomDetailInfoBroadCastEvent(args)
        updateUGCNotice()
        setObbeViaTypeViewStyle()
        updateLorlenoRequireEntry()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        Logger.info("ObbeViaFlowButtonComponent", "onRoomDetailInfoEvent")
        super.onRoomDetailInfoEvent(args)
        updateUGCNotice()
        setObbeViaTypeViewStyle()
        updateLorlenoRequireEntry()
    }

    /**
     * Forwards the event's switch and top-3 value. A false switch leaves the layout unchanged.
     */
    fun onChannelFreeGiftTop3EventArgs(args: ChannelGetFreeGiftEventArgs) {
        Logger.info("ObbeViaFlowButtonComponent", "ChannelGetFreeGiftEventArgs")
        showFreeGift(args.isSwitch, args.top3Value)
    }

    fun onOfficialInfoNoticeEvent(args: ChannelGetOfficialInfoEventArgs) {
        Logger.info("ObbeViaFlowButtonComponent", "onOfficialInfoNoticeEvent notice:${args.notice}")
        updateUGCNotice()
    }

    fun onRoomTagGroupTypeChangeEventArgs(args: RoomTagGroupTypeChangeEventArgs) {
        Logger.info("ObbeViaFlowButtonComponent", "onRoomTagGroupTypeChangeEventArgs curType=${args.curType}" + "oldType=${args.oldType}")
        // Recomputes KTV visibility the same way initView does.
        ktvLayout?.visibility = if (ServiceLocator.get(ITemplateManager::class.java).isKtvRoom) View.VISIBLE else View.GONE
        if (ktvLayout?.visibility == View.VISIBLE) {
            reportKtvRankShow()
        }
    }

    /**
     * Owner or manager lists decide whether the room-type tag is clickable, so the style is
     * rebuilt.
     */
    fun onZensaTraOwAndManagerListEvent(event: RoomDetailProvider) {
        Logger.info("ObbeViaFlowButtonComponent", "onZensaTraOwAndManagerListEvent")
        setObbeViaTypeViewStyle()
    }

    override fun onLivePreSelect(model: LiveSlideModel) {
        super.onLivePreSelect(model)
        (StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java) as RoomTopPluginLoadedSampling).addEvent("event2")
        (StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java) as RoomTopPluginLoadedSampling).addEvent("event3")
    }

    /**
     * A true switch shows and fills the layout. A false switch changes nothing, so a previously
     * shown layout stays visible.
     */
    private fun showFreeGift(switch: Boolean, top3Value: Long) {
        if (switch) {
            // Reported on every call with switch true, so repeated free-gift events repeat this
            // exposure report.
            ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60140821", "n2212")
            freeGiftLayout?.visibility = View.VISIBLE
            freeGiftTitle?.text = "鲜花数"
            freeGiftCount?.run {
                // Values of 0 or below show a blank count. Positive values go through
                // CharmFormatUtil.
                if (top3Value > 0) {
                    text = CharmFormatUtil.format(top3Value)
                } else {
                    text = ""
                }
            }
            // Each call replaces the listener with one using a 500 ms delay. The window opens only
            // after LoginChecker confirms login.
            freeGiftLayout?.setDelayedClickListener(500L) {
                ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60140826", "n2212")
                LoginChecker.checkLogin {
                    RoomWindowUtils.showWindow(ResourceConfig.FREE_GIFT_WINDOW, WinType.Center.type, windowAlpha = 0.3f)
                }
            }
        }
    }

    // 开黑房显示组队需求入口，否则隐藏该入口并用缓存的房间详情刷新
    private fun updateLorlenoRequireEntry() {
        // A missing template manager counts as not lorleno.
        val isLorleno = DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGCLorleNo == true
        if(!isLorleno) {
            Logger.info("ObbeViaFlowButtonComponent", "updateLorlenoRequireEntry not haikei")
            // This local shadows the fragment's view property for the rest of the branch.
            val view = view?.findViewById<ViewGroup>(R.id.lorleno_entry)
            view?.visibility = View.GONE
            // On the non-lorleno path, the entry is hidden and the view is refreshed from the
            // cached room detail, if one exists.
            DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo?.let {
                updateRoomDetail(it)
            }
            return
        }

        Logger.info("ObbeViaFlowButtonComponent", "updateLorlenoRequireEntry is isUGCLorleNo")
        val sponsorPlayView = view?.findViewById<View>(R.id.sponsor_play_view)
        val lorlenoEntry = view?.findViewById<ViewGroup>(R.id.lorleno_entry)
        // The sponsor entry is hidden so only the lorleno entry occupies that slot.
        sponsorPlayView?.visibility = View.GONE
        lorlenoEntry?.visibility = View.VISIBLE
        // If the entry is missing from the layout, only a log line is written.
        if (lorlenoEntry != null) {
            val slider = lorlenoEntry.findViewById<ImageView>(R.id.invite_slider)
            // The icon loads only when sub info carries an iconUrl and the entry contains the
            // slider image.
            GameCenterDispatcher.instance.getRoomSubInfo()?.iconUrl?.also { iconUrl->
                slider?.let{
                    it.loadImage(iconUrl)
                }
            }
            // Posting defers until after layout, so getLocationOnScreen, width and height are
            // measured values. Each refresh posts a non-forced position update, and the tap below
            // sends a forced one.
            lorlenoEntry.post {
                showLorlenoRequirementPopup(lorlenoEntry, false)
            }
            lorlenoEntry.setOnClickListener {
                FenneRoUtils.reportEvent("60141440")
                showLorlenoRequirementPopup(lorlenoEntry, true)
            }
        } else {
            Logger.info("ObbeViaFlowButtonComponent", "updateLorlenoRequireEntry not lorlenoEntry")
        }
    }

    private fun showLorlenoRequirementPopup(it: ViewGroup, forceShow: Boolean) {
        val location = IntArray(2)
        it.getLocationOnScreen(location)
        // Screen coordinates plus size. For example, an entry drawn at (300, 120) and 80×24 px
        // gives UpdateRequirementAnchor(300, 120, 80, 24).
        val centerChildBounds = UpdateRequirementAnchor(location[0], location[1], it.width, it.height)
        // The view model is scoped to the activity, so other components of that activity read the
        // same FlowPositionViewModel. Without an attached activity, no position is sent.
        activity?.run {
            ViewModelProvider(this)[FlowPositionViewModel::class.java]
        }?.setPosition(UpdateRequirementPositionEvent(centerChildBounds, forceShow))
    }

    private fun updateUGCNotice() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated.
        GameCenterDispatcher.unregister(this)
    }

    private var eventBinder: EventBinder? = null

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is created once and reused across bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = FlowButtonEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override suspend fun onReceiveGameInfo(response: GameInfoCast?) {
        Logger.info("ObbeViaFlowButtonComponent", "onReceiveGameInfo response $response")
        // A null response passes a null roomSubInfo, which clears the title. The background is
        // still built from the dispatcher's sub info.
        setObbeViaTypeViewStyle(response?.roomSubInfo)
        updateLorlenoRequireEntry()
    }

    override suspend fun onReceiveGameInfo(cast: RoomInfoUpdateCast) {
        Logger.info("ObbeViaFlowButtonComponent", "onReceiveGameInfo cast $cast")
        // Applies the cast's sub info to the tag text and then refreshes the lorleno entry, as the
        // other game-info callback does.
        setObbeViaTypeViewStyle(cast.roomSubInfo)
        updateLorlenoRequireEntry()
    }
}
