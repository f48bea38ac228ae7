/*
 * Builds the ordered list of gift-panel tabs for a channel and keeps it in step with a server
 * switch and the global gift expand JSON. At construction and on each channel join it asks the
 * server whether a team tab is needed, stores the answer in needTeamTab, and asks GiftUiWrapper to
 * rebuild the tabs when the answer changes. Tab attach registers the page and binds events through
 * a lazily made proxy; detach unregisters, unbinds and disposes pending requests. getGiftTabData
 * reads these flags, and it records which optional tabs it added so that gift list updates rebuild
 * only when a missing optional tab becomes available.
 */
package app.eventbridge

import quadelio.EffectSeatInfo
import channelgift.ChannelGiftListEvent
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import servicelocator.ServiceLocator
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.giftlib.core.bean.GiftTab
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.bean.GiftType
import com.solvario.giftlib.core.data.GiftData
import com.solvario.giftlib.core.page.TabPage
import com.solvario.giftlib.uiwrapper.GiftUiWrapper
import com.duowan.mobile.basemedia.api.channel.ChannelApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.common.http.HttpManager
import com.yy.dreamer.zensatra.core.gift.GiftPackageTabData
import com.yy.mobile.repository.HomeHostProvider
import com.yy.mobile.util.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import zensatra.api.ZensaTraApi

class SkillTabDataProvider : TabPage, EventCompat {

    private val TAG = "SkillTabDataProvider"

    /**
     * Holds the team-switch requests; clearing it on unbind disposes any request still in flight,
     * so its answer is never applied.
     */
    private val disposables = CompositeDisposable()

    /**
     * Holds the last server answer; it stays false until a response arrives, so the team tab is
     * hidden by default.
     */
    private var needTeamTab = false

    /**
     * Set only when getGiftTabData adds the tab and never reset here, so onChannelGiftListUpdate
     * stops rebuilding for that tab after the first time it appears.
     */
    private var tiebaTabLoaded = false
    private var yoTabLoaded = false

    private var eventBinder: EventBinder? = null

    init {
        Logger.info(TAG, "init")
        // The first request runs during construction, before any event binding, using whatever
        // channel is current at that moment.
        fetchTeamTabSwitch()
    }

    override fun onEventBind() {
        LogInjectManager.info("Inject_SkillTabDataProvider", "onEventBind")
        // The proxy is created once and reused across later bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = SkillEventProxy()
        }
        eventBinder!!.bindEvent(this)
        eventBound = true

    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_SkillTabDataProvider", "onEventUnBind")
        eventBinder?.unBindEvent()
        eventBound = false
        // clear disposes the pending requests, but the container stays usable, so a later fetch
        // can still add to it.
        disposables.clear()
    }

    /**
     * Lets onTabAttach skip binding when onEventBind has already run.
     */
    private var eventBound = false
    override fun onTabAttach() {
        LogInjectManager.info("Inject_SkillTabDataProvider", "onTabAttach")
        TabPage.register(this)
        Logger.info(TAG, "onTabAttach")
        if (!eventBound) {
            onEventBind()
        }
    }

    override fun onTabDetach() {
        LogInjectManager.info("Inject_SkillTabDataProvider", "onTabDetach")
        TabPage.unregister(this)
        Logger.info(TAG, "onTabDetach")
        onEventUnBind()
    }

    override fun getGiftTabData(): List<GiftTab> {
        LogInjectManager.info("Inject_SkillTabDataProvider", "getGiftTabData")
        Logger.info(TAG, "getGiftTabData")
        val currentTab = ServiceLocator.get(EffectSeatInfo::class.java)?.currentTab
        Logger.info(TAG, "currentTab: $currentTab")
        // Each tab's position is also written into its GiftTabEnum constant, which is shared state
        // that other code can read.
        var index = 0
        val results = mutableListOf<GiftTab>()
        val gift = GiftTab(GiftTabEnum.Gift, GiftType.GIFT, "礼物", index++, 1057292527, 1057292526)
        GiftTabEnum.Gift.index = gift.index
        results.add(gift)

        Logger.info(TAG, "needTeamTab: $needTeamTab")
        // The team tab is kept while it is the current tab even if the switch is off, so the
        // selected tab does not vanish. With it, Gift, Team, Card and Confession get 0 to 3;
        // without it, Gift, Card and Confession get 0 to 2.
        if (currentTab == GiftTabEnum.Team || needTeamTab) {
            val team = GiftTab(GiftTabEnum.Team, GiftType.CARD, "组队", index++, 1057292527, 1057292526)
            GiftTabEnum.Team.index = team.index
            results.add(team)
        }

        val card = GiftTab(GiftTabEnum.CARD, GiftType.CARD, "互动", index++, 1057292527, 1057292526)
        GiftTabEnum.CARD.index = card.index
        results.add(card)

        // index already points past the card tab, so the following tabs use ++index
        val confession = GiftTab(GiftTabEnum.Confession, GiftType.GIFT, "告白", index, 1057292527, 1057292526)
        GiftTabEnum.Confession.index = confession.index
        results.add(confession)

        // An optional tab appears only when the expand JSON lists at least one non-blank id under
        // its key.
        if (hasTab("yoTabProps")) {
            yoTabLoaded = true
            // If yoTabName is missing or empty, the default label is used.
            val yoTab = GiftTab(GiftTabEnum.CUSTOM, GiftType.GIFT, getTabName("yoTabName") ?: "自定义", ++index, 1057292527, 1057292526)
            GiftTabEnum.CUSTOM.index = yoTab.index
            results.add(yoTab)
        }

        if (hasTab("tiebaProps")) {
            tiebaTabLoaded = true
            val tieba = GiftTab(GiftTabEnum.TIEBA, GiftType.GIFT, "贴吧", ++index, 1057292527, 1057292526)
            GiftTabEnum.TIEBA.index = tieba.index
            results.add(tieba)
        }

        val honor = GiftTab(GiftTabEnum.Honor, GiftType.GIFT, "特权", ++index, 1057292527, 1057292526)
        GiftTabEnum.Honor.index = honor.index
        results.add(honor)

        val pkg = GiftPackageTabData("包裹", ++index, 1057292527, 1057292527)
        GiftTabEnum.Package.index = pkg.index
        results.add(pkg as GiftTab)

        // toList hands out a copy, so callers cannot change the list built here.
        return results.toList()
    }

    /**
     * Returns null when the expand is missing, is not a JSON object, or has an empty value for the
     * key; the caller then uses its default label.
     */
    private fun getTabName(key: String): String? {
        LogInjectManager.info("Inject_SkillTabDataProvider", "getTabName", key)
        val expand = ServiceLocator.get(GiftData::class.java)?.globalGiftExpand

        if (expand.isNullOrEmpty() || !expand.isValidJsonObject()) {
            Logger.warn(TAG, "has $key: expand is null or not JSON")
            return null
        } else {
            val name = JSONObject(expand).optString(key, "")
            if (name.isEmpty()) {
                Logger.info(TAG, "has $key: is empty")
                return null
            } else {
                return name
            }
        }
    }

    private fun hasTab(key: String): Boolean {
        LogInjectManager.info("Inject_SkillTabDataProvider", "hasTab", key)
        val expand = ServiceLocator.get(GiftData::class.java)?.globalGiftExpand

        if (expand.isNullOrEmpty() || !expand.isValidJsonObject()) {
            Logger.warn(TAG, "has $key: expand is null or not JSON")
            return false
        } else {
            val propsIds = JSONObject(expand).optString(key, "")
            if (propsIds.isEmpty()) {
                Logger.info(TAG, "has $key: is empty")
                return false
            } else {
                // For example, "12,,34" splits into three parts, and the blank one is dropped,
                // giving a size of 2 and true; a value such as " , " gives 0 and false.
                val idSize = propsIds.split(",").filter { it.isNotBlank() }.size
                Logger.info(TAG, "has $key size = $idSize")
                return idSize > 0
            }
        }
    }

    /**
     * The string is parsed once only to test it, and the callers then parse it again to read the
     * key.
     */
    private fun String.isValidJsonObject(): Boolean {
        LogInjectManager.info("Inject_SkillTabDataProvider", "isValidJsonObject", this)
        return try {
            JSONObject(this)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun fetchTeamTabSwitch() {
        LogInjectManager.info("Inject_SkillTabDataProvider", "fetchTeamTabSwitch")
        Logger.info(TAG, "fetchTeamTabSwitch")
        // The request is for the subSid of the channel that is current at call time. It runs on
        // the io scheduler and delivers on the main thread, so needTeamTab is only written on the
        // main thread.
        val disposable = HttpManager.instance()
                .getApi(HomeHostProvider.instance().host, ZensaTraApi::class.java)
                .getTeamTabSwitch(ChannelApi.Factory.get().currentChannelInfo.subSid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            LogInjectManager.info("Inject_SkillTabDataProvider", "fetchTeamTabSwitch\$lambda-0", this, it)
                            Logger.info(TAG, "fetchTeamTabSwitch success: $it")
                            val lastNeedTeamTab = needTeamTab
                            needTeamTab = it.isSuccess
                            Logger.info(TAG, "lastNeedTeamTab: $lastNeedTeamTab, needTeamTab: $needTeamTab")
                            // The tabs are rebuilt only when the answer flips, so repeated
                            // identical answers cause no extra rebuilds.
                            if (needTeamTab != lastNeedTeamTab) {
                                GiftUiWrapper.rebuildTabComponent()
                            }
                        },
                        {
                            LogInjectManager.info("Inject_SkillTabDataProvider", "fetchTeamTabSwitch\$lambda-1", this, it)
                            // On failure needTeamTab keeps its previous value.
                            Logger.error(TAG, "fetchTeamTabSwitch error: $it")
                        }
                )
        disposables.add(disposable)
    }

    fun onJoinChannelSuccess(success: JoinChannelArgs) {
        LogInjectManager.info("Inject_SkillTabDataProvider", "onJoinChannelSuccess", success)
        Logger.debug(TAG, "onJoinChannelSuccess")
        // Each channel join asks the switch again for the new channel.
        fetchTeamTabSwitch()
    }

    fun onLeaveCurrentChannel(leaveChannelArgs: LeaveChannelArgs) {
        LogInjectManager.info("Inject_SkillTabDataProvider", "onLeaveCurrentChannel", leaveChannelArgs)
        Logger.debug(TAG, "onLeaveCurrentChannel")
    }

    // 刷新礼物列表时，主动更新是否有自定义tab
    fun onChannelGiftListUpdate(event: ChannelGiftListEvent) {
        LogInjectManager.info("Inject_SkillTabDataProvider", "onChannelGiftListUpdateEvent", event)
        // If both optional tabs become available at once, rebuildTabComponent is called twice.
        if (!tiebaTabLoaded && hasTab("tiebaProps")) {
            GiftUiWrapper.rebuildTabComponent()
        }
        if (!yoTabLoaded && hasTab("yoTabProps")) {
            GiftUiWrapper.rebuildTabComponent()
        }
    }
}
