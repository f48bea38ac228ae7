/*
 * Sets up and answers a room-template API. initializeConfig registers menu-action fetchers per
 * room and display type, the seat-emoji top component, the user-card class and a skill provider,
 * then starts the kick-out config manager. Most boolean feature queries log and return the
 * interface default; the PK-view query always returns true. The parse methods read the seat list
 * and layout config out of a Bundle, and onLivePreSelect turns the bundled seat list into a
 * seat-number map for its callback. Every override first logs its name and arguments through
 * LogInjectManager.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import android.os.Bundle
import app.zensatra.api.ZensaTraApi
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.newslide.LivePreSelectModel
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.core.home.bean.UserInSeatInfo
import com.yy.dreamer.baseroom.common.menu.BaseRoomMenuActionFetcher
import com.yy.dreamer.bottomsheet.ui.MenuActionRegistry
import com.yy.dreamer.minigame.menu.MiniGameRoomMenuActionFetcher
import com.yy.dreamer.zensatra.manager.user.ZensaTraUserCard
import com.yy.dreamer.zensatra.manager.user.SkillUserCardProvider
import com.yy.dreamer.zensatra.seat.utils.getFixedLong
import com.yy.dreamer.zensatra.ui.components.menu.ZensaTraMenuActionFetcher
import com.yy.dreamer.zensatra.manager.config.RoomKickOutConfigManager
import com.yy.dreamer.zensatra.ui.components.seltadex.SkillEmojiTopComponent
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.api.OnlineTop3Event
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.ui.components.extra.ExtraRoomHelper
import com.yy.mobile.util.MicListUtils
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import java.util.concurrent.ConcurrentHashMap

class ZensaTraApiImpl : ZensaTraApi {

    override fun initializeConfig() {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("initializeConfig"))
        //菜单
        MenuActionRegistry.Fetchers.byRoomType().put(RoomType.ROOM_BASE, BaseRoomMenuActionFetcher())
        // ROOM_BASE and the PC display type each get their own BaseRoomMenuActionFetcher instance.
        // Voice rooms use the ZensaTra fetcher and the PC mini-game display uses the mini-game
        // fetcher.
        MenuActionRegistry.Fetchers.byRoomType().put(RoomType.ROOM_VOICE, ZensaTraMenuActionFetcher())
        MenuActionRegistry.Fetchers.byDisplayType().put(RoomDisplayType.PC, BaseRoomMenuActionFetcher())
        MenuActionRegistry.Fetchers.byDisplayType().put(RoomDisplayType.PC_MINI_GAME, MiniGameRoomMenuActionFetcher())
        //座位表情
        CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java).putTopComponent(RoomType.ROOM_BASE, null, SkillEmojiTopComponent::class.java)
        // Base and voice rooms both register the same SkillEmojiTopComponent class, each with a
        // null second argument.
        CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java).putTopComponent(RoomType.ROOM_VOICE, null, SkillEmojiTopComponent::class.java)
        //用户管理弹窗对外那个api
        CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java).setZensaTraUserCard(ZensaTraUserCard::class.java)
        // Registers the skill user-card provider under the key "KEY_SKILL".
        OnlineTop3Event.register("KEY_SKILL", SkillUserCardProvider())
        // the kick-out minutes of the user card's kick menu, from the config centre
        RoomKickOutConfigManager.instance.init()
    }

    /**
     * 是否在贴吧直播中开启游戏房（走视频房样式）
     */
    override fun isWeldaZoRoomInTiebaInsertLive(): Boolean {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("isWeldaZoRoomInTiebaInsertLive"))
        return super.isWeldaZoRoomInTiebaInsertLive()
    }

    /**
     * 是否是支持UGC的按钮
     * @return true 支持
     */
    override fun isSupportUGCInviteButton(): Boolean {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("isSupportUGCInviteButton"))
        return super.isSupportUGCInviteButton()
    }

    override fun isSupportChangeRoomTag(): Boolean {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("isSupportChangeRoomTag"))
        return super.isSupportChangeRoomTag()
    }

    /**
     * 是否需要pk玩法
     */
    override fun isSupportShowPKView(): Boolean {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("isSupportShowPKView"))
        // Unlike the neighbouring queries, this one ignores the interface default and always
        // returns true.
        return true
    }

    override fun needTrigger(): Boolean {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("needTrigger"))
        return super.needTrigger()
    }

    override fun isSupportMidaTia(): Boolean {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("isSupportMidaTia"))
        return super.isSupportMidaTia()
    }

    override fun parseSkillSeatListFromOther(bundle: Bundle?): List<UserInSeatInfo>? {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("parseSkillSeatListFromOther", bundle))
        // A null bundle returns null. Otherwise the result is whatever "seat_users" holds, which
        // is null when the key is absent.
        bundle ?: return null
        return bundle.getParcelableArrayList("seat_users")
    }

    override fun parseLayoutConfigFromOther(bundle: Bundle?): LayoutConfig? {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("parseLayoutConfigFromOther", bundle))
        // The empty string is the fallback whenever the bundle's layout cannot be used. It later
        // makes the method return null.
        var layoutConfigJson = ""
        val layoutConfig: String? = bundle?.let {
            // All three keys must be present. If any is missing, the layout config is not read
            // even when it exists.
            if (it.containsKey("extra_room_layout_config") && it.containsKey("channel_sid") && it.containsKey("channel_ssid")) {
                val currentSid = ExtraRoomHelper.channelSid()
                val currentSsid = ExtraRoomHelper.channelSsid()
                val sid = it.getFixedLong("channel_sid")
                val ssid = it.getFixedLong("channel_ssid")
                // The config is used only when the bundle belongs to the current channel. For
                // example, a bundle with sid 100 and ssid 200 while the current room is 100/201
                // falls back to the empty string, so the method returns null.
                if (currentSid == sid && currentSsid == ssid) {
                    it.getString("extra_room_layout_config", "")
                } else {
                    layoutConfigJson
                }
            } else {
                layoutConfigJson
            }
        }
        // layoutConfig is null for a null bundle and empty for the fallback cases. The
        // MicListUtils check covers both before any JSON parsing is attempted.
        return if (MicListUtils.isEmpty(layoutConfig)) null else JsonParser.parseJson(
                layoutConfig,
                LayoutConfig::class.java
        )
    }

    /**
     * Only logs the call.
     */
    override fun preloadSkillSeatAvatar() {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("preloadSkillSeatAvatar"))
    }

    override fun onLivePreSelect(model: LivePreSelectModel, call: (MutableMap<Int, SeatUser>) -> Unit) {
        LogInjectManager.info("Inject_YomiFunApiImpl", arrayOf<Any?>("onLivePreSelect", model, call))
        val seatUserList =
                model.bundle.getParcelableArrayList<UserInSeatInfo>("seat_users")
        // A missing or empty seat list returns early, so the callback is never invoked in that
        // case.
        if (seatUserList.isNullOrEmpty()) {
            return
        }
        Logger.info("YomiFunApiImpl", "onLivePreSelect updateSeatView:$seatUserList")
        // The map is created here and handed to the callback. Its ConcurrentHashMap type lets the
        // receiver read and write it from several threads.
        val seatInfoMap: MutableMap<Int, SeatUser> = ConcurrentHashMap()
        // The sampling uid list is set before the map is built, in the same order as the bundled
        // list.
        StatisticMonitorService[RoomSeatLoadedSampling::class.java].uidList = seatUserList.map { it.uid }
        // Entries are keyed by seat number. If two users report seat 3, the later one in the list
        // overwrites the earlier.
        seatUserList.forEach { userInSeatInfo ->
            seatInfoMap[userInSeatInfo.seat] = SeatUser.fromUserInfo(userInSeatInfo)
        }
        // The callback runs once, on the calling thread, after the map is fully filled.
        call(seatInfoMap)
    }
}
