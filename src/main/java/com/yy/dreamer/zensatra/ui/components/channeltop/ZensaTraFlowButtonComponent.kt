/*
 * Fills a room's top bar with three entries: a heart-wall title and score that opens a ranking web
 * page, an hourly skill-ranking marquee, and a KTV ranking entry shown only in KTV rooms.
 * onViewCreated finds or builds the views, then seeds them from cached core data. After that, the
 * event proxy bound in onEventBind delivers heart-wall responses, rank changes and room-tag
 * changes to the public handlers. Switching sub-channel or leaving the channel resets the rank to
 * -1, which shows "10+". Every view is held in a nullable field and updated through safe calls, so
 * updates that arrive before initView runs change nothing.
 */
package com.yy.dreamer.zensatra.ui.components.channeltop

import skillcore.ZensaTraCore
import channelargs.ChannelChangeArgs
import leavechannel.LeaveChannelArgs
import statistic.StatisticService
import servicelocator.ServiceLocator
import events.webview.ZensaTraKtvRankingClickEvent
import events.webview.ZensaTraRankingHoursClickEvent
import events.webview.ZensaTraRankingChangeEventArgs

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.auth.LoginChecker
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.dreamer.baseroom.common.channeltop.flowbutton.BaseElvoDexFlowButtonComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomTopPluginLoadedSampling
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.core.room.RoomInfoHolder
import com.yy.mobile.plugin.fennero.core.zensatra.entity.HeartWallRsp
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.utils.CharmFormatUtil
import com.yy.mobile.plugin.fennero.ui.widget.VerticalMarqueeLayout
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.KtExtentionsUtil.clickAction
import com.yy.peiwan.util.KtExtentionsUtil.clickActionWithTag

import java.net.URLEncoder
import java.util.ArrayList

class ZensaTraFlowButtonComponent : BaseElvoDexFlowButtonComponent() {

    companion object {
        private const val LOG_TAG = "ZensaTraFlowButtonComponent"
    }

    private var heartWallLayout: LinearLayout? = null

    private var heartWallIcon: ImageView? = null

    private var heartWallTitle: TextView? = null

    private var scoreView: TextView? = null

    private var rankMarquee: VerticalMarqueeLayout? = null

    private var rankTextView: TextView? = null

    private var ktvRankLayout: LinearLayout? = null

    /**
     * Created on the first bind only and reused after later unbinds, so one proxy instance serves
     * every bind cycle.
     */
    private var eventBinder6: EventBinder? = null

    private fun initView(contentView: View) {
        heartWallLayout = contentView.findViewById(R.id.layout_heart_wall)
        heartWallIcon = contentView.findViewById(R.id.channel_svip_icon)
        heartWallTitle = contentView.findViewById(R.id.heart_wall_title)
        scoreView = contentView.findViewById(R.id.heart_wall_heat)
        // Placeholder title and score of "0" stay until initData or onHeartWallRsp supplies real
        // values.
        heartWallLayout?.visibility = View.VISIBLE
        heartWallTitle?.text = DartsApi.getDartsNullable(ZensaTraFunApi::class.java).getHearWallDesc()
        heartWallTitle?.setTextColor(resources.getColor(com.yy.peiwan.R.color.drbase_ffffff))
        scoreView?.setTextColor(resources.getColor(com.yy.peiwan.R.color.drbase_ffffff))
        scoreView?.text = "0"

        rankMarquee = contentView.findViewById(R.id.skill_rank_marquee)
        rankMarquee?.let { 
            // Tapping the marquee reports a skill-rank statistic and dispatches
            // ZensaTraRankingHoursClickEvent for a listener elsewhere to open the hourly ranking.
            it.clickActionWithTag(1000, {
                ChannelStatsUtil.onChannelShowSkillRank("60134592")
                EventCenter.getInstance().dispatch(ZensaTraRankingHoursClickEvent())
            }, "10702_0040")
        }
        // The marquee gets two pages in a fixed order: the inflated title view at index 0 and the
        // rank text at index 1. updateRankingList(-2) relies on index 0 being the title page.
        val views = ArrayList<View>()

        val titleView = LayoutInflater.from(context).inflate(R.layout.drbase_layout_ranking_marquee_title, null, false)
        views.add(titleView)

        // Match-parent params let the centred rank text fill the marquee frame.
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT) as FrameLayout.LayoutParams

        rankTextView = TextView(context)
        // Starts at "10+" until a real rank in 1..10 arrives.
        rankTextView?.text = String.format(resources.getString(R.string.str_skill_ranking_hours, "10+"))
        rankTextView?.textSize = 10F
        rankTextView?.typeface = Typeface.DEFAULT_BOLD
        rankTextView?.setTextColor(resources.getColor(com.yy.peiwan.R.color.drbase_000000))
        rankTextView?.layoutParams = params
        rankTextView?.gravity = Gravity.CENTER

        rankTextView?.let { views.add(it) }
        rankMarquee?.setViews(views, false)
        rankMarquee?.visibility = View.VISIBLE
        ChannelStatsUtil.onChannelShowSkillRank("60134591")

        ktvRankLayout = contentView.findViewById(R.id.sing_rank_layout)
        // KTV visibility comes from the template manager's isKtvRoom flag, and a show statistic is
        // sent only when the entry is visible. onRoomTagGroupTypeChangeEventArgs repeats this
        // check.
        ktvRankLayout?.visibility = if (ServiceLocator.get<ITemplateManager>(ITemplateManager::class.java).isKtvRoom) View.VISIBLE else View.GONE
        if (ktvRankLayout?.visibility == View.VISIBLE) {
            reportKtvRankShow()
        }
        // The click statistic is sent before the login check, so clicks by users who are not
        // logged in are counted too. Those users are sent to login instead of getting the ranking
        // event.
        ktvRankLayout?.setOnClickListener {
            reportKtvRankClick()
            if (!LoginUserHolder.isLogin()) {
                goLogin()
            } else {
                EventCenter.getInstance().dispatch(ZensaTraKtvRankingClickEvent())
            }
        }
    }

    /**
     * Seeds the views from cached data so they show values without waiting for the next push. The
     * heart wall uses DartsApi's nullable lookup and the rank uses ServiceLocator. It must run
     * after initView, because both updates write into views that initView creates.
     */
    private fun initData() {
        (DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore?)?.getHeartWallRspByCache()?.let { onHeartWallRsp(it) }
        (ServiceLocator.get<ZensaTraCore>(ZensaTraCore::class.java) as ZensaTraCore).cacheRoomRankData?.let {
            updateRankingList(it.rank)
        }
        // Records the two sampling events for a loaded room-top plugin. onLivePreSelect records
        // the same pair again.
        StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java).addEvent("event2")
        StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java).addEvent("event3")
    }

    private fun reportKtvRankClick() {
        // Sends the same room, top-channel and sub-channel ids as reportKtvRankShow, under a
        // different event id.
        val statistic = Property()
        statistic.putString("room_id", RoomInfoHolder.getInstance().bizRoomId.toString())
        statistic.putString("sid", RoomInfoHolder.getInstance().currentTopSid.toString())
        statistic.putString("ssid", RoomInfoHolder.getInstance().currentSubSid.toString())
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60135330", "n2212", statistic)
    }

    private fun reportKtvRankShow() {
        val statistic = Property()
        statistic.putString("room_id", RoomInfoHolder.getInstance().bizRoomId.toString())
        statistic.putString("sid", RoomInfoHolder.getInstance().currentTopSid.toString())
        statistic.putString("ssid", RoomInfoHolder.getInstance().currentSubSid.toString())
        ServiceLocator.get(StatisticService::class.java).sendEventStatistic("60135331", "n2212", statistic)
    }

    private fun updateRankingList(rank: Long) {
        // Rank 1..10 shows the number, so rank 3 formats the string with "3". A rank of -2 shows
        // "10+" and jumps back to the title page. Any other value, such as 0, -1 or 11, shows
        // "10+" and stays on the current page. Every branch pauses the marquee.
        Logger.i(LOG_TAG, "updateRankingList rank=$rank")
        if (rank in 1..10) {
            rankTextView?.let {
                it.text = String.format(resources.getString(R.string.str_skill_ranking_hours, rank.toString()))
            }
            rankMarquee?.pauseMarquee()
        } else if (rank == -2L) {
            rankTextView?.let {
                it.text = String.format(resources.getString(R.string.str_skill_ranking_hours, "10+"))
            }
            rankMarquee?.pauseMarquee()
            // Moves to page 0 only when it is not already shown, so the page is not set again
            // needlessly.
            if (rankMarquee?.displayedChild != 0) {
                rankMarquee?.displayedChild = 0
            }
        } else {
            rankTextView?.let {
                it.text = String.format(resources.getString(R.string.str_skill_ranking_hours, "10+"))
            }
            rankMarquee?.pauseMarquee()
        }
    }

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        super.onChangeSubChannelBefore(args)
        // A rank of -1 falls into the else branch, which clears the previous channel's rank to
        // "10+" without changing the marquee page.
        updateRankingList(-1)
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        super.onLeaveCurrentChannel(args)
        // Same reset as a sub-channel change, so a stale rank is not shown after leaving.
        updateRankingList(-1)
    }

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder6 == null) {
            eventBinder6 = ZensaTraFlowButtonEventProxy()
        }
        // Binding hands this component to the proxy, which routes events to the public handler
        // methods below.
        eventBinder6?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        // Only unbinds. The proxy is kept for the next onEventBind.
        eventBinder6?.unBindEvent()
    }

    /**
     * 刷新heartWall相关
     */
    fun onHeartWallRsp(rsp: HeartWallRsp) {
        // A response with null data is ignored. A click action is set up only when rankUrl is
        // non-empty.
        Logger.i(LOG_TAG, "onHeartWallRsp rsp=$rsp")
        rsp.data?.let {
            heartWallTitle?.text = it.title
            scoreView?.text = CharmFormatUtil.getNumberWithWan(it.score7)
            if (!TextUtils.isEmpty(it.rankUrl)) {
                try {
                    // The title is URL-encoded into the tabTitle query parameter. For example, a
                    // title containing a space is encoded as "+". If encoding throws, the catch
                    // only logs the error, and no new click action is set for this response.
                    val encodeData = URLEncoder.encode(it.title, "UTF-8")
                    val finalUrl = "${it.rankUrl}" + "?tabTitle=$encodeData"
                    Logger.d(LOG_TAG, "onHeartWallRsp finalUrl = $finalUrl")
                    heartWallLayout?.clickAction(500) {
                        // Login is verified at click time, and only then does a centred web window
                        // with a 0.3 dim open and a heart-wall click statistic get sent.
                        LoginChecker.verifyLogin {
                            RoomWindowUtils.openWeb(url = finalUrl, winType = WinType.Center.type, dimAmount = 0.3F)
                            ChannelStatsUtil.onHeartWallClick("0012")
                        }
                    }
                } catch (e: Exception) {
                    Logger.e(LOG_TAG, "onHeartWallRsp encode onError", e)
                }
            }
        }
    }

    /**
     * 房间标签类型变化时刷新ktv榜单入口的显示
     */
    fun onRoomTagGroupTypeChangeEventArgs(args: RoomTagGroupTypeChangeEventArgs) {
        // The new and old tag types are only logged, and visibility is recomputed from the
        // template manager, not from the event values.
        Logger.i(LOG_TAG, "onRoomTagGroupTypeChangeEventArgs curType=${args.curType}oldType=${args.oldType}")
        ktvRankLayout?.visibility = if (ServiceLocator.get<ITemplateManager>(ITemplateManager::class.java).isKtvRoom) View.VISIBLE else View.GONE
        if (ktvRankLayout?.visibility == View.VISIBLE) {
            reportKtvRankShow()
        }
    }

    /**
     * 刷新技能室排行榜
     *
     * @see ZensaTraRankingChangeEventArgs
     */
    fun onZensaTraRankingChangeEvent(args: ZensaTraRankingChangeEventArgs) {
        Logger.d(LOG_TAG, "onZensaTraRankingChangeEvent rank=${args.rank}")
        // Forwards the pushed rank unchanged, so the value ranges in updateRankingList apply.
        updateRankingList(args.rank)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come before initData, because the cached data is written into the views
        // that initView looks up.
        initView(view)
        initData()
    }

    override fun onLivePreSelect(model: LiveSlideModel) {
        super.onLivePreSelect(model)
        // The same sampling pair as initData is recorded on live pre-select, so each pre-selected
        // room is counted even when the view already exists.
        StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java).addEvent("event2")
        StatisticMonitorService.get(RoomTopPluginLoadedSampling::class.java).addEvent("event3")
    }
}
