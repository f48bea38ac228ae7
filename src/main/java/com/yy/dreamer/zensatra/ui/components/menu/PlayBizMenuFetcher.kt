/*
 * Builds the play-business entries (team fight and cross-hall PK) for a room's more-menu and
 * handles their clicks. createPlayBizActions only produces entries when the room type is supported
 * and the current user is the compere. In that case it maps each cached PlayEntranceBean from
 * PlayBizMenu to an anonymous BaseMenuAction, and it reports an exposure event for each entry it
 * builds. A click checks the network, reports a click event, then asks the server through canPlay
 * whether the play may start. On success, TEAM_FIGHT opens a room window whose blank query values
 * are filled from the current channel, and PK posts a PermanentWebViewEvent; otherwise the user
 * sees a toast.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import channel.ChannelInfoManager
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.room.protocol.BaseEntity
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.hiidostatis.api.WellatoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.dreamer.baseapi.common.ChannelForegroundApi
import com.yy.mobile.nano.BasicConfig2
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.config.IRoomBizIdentityFactory
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.gameswitch.data.GameSwitchItem
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import servicelocator.ServiceLocator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import menuaction.ActionCallback
import menuaction.BaseMenuAction
import menuaction.InteractionAction
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore
import statistic.StatisticService
import events.webview.PermanentWebViewEvent

class PlayBizMenuFetcher {

    private val logTag = "PlayBizMenuFetcher"

    fun createPlayBizActions(): List<BaseMenuAction> {

        val actions = mutableListOf<BaseMenuAction>()
        val isZensaTra = ServiceLocator.getCore(ITemplateManager::class.java).isZensaTra
        val curRoomDisplayType = ServiceLocator.getCore(ITemplateManager::class.java).roomDisplayType
        // Support holds for the ZensaTra template or either of the two PC skill display types; any
        // other display type yields no entries.
        val isSupport = (isZensaTra
                || curRoomDisplayType == RoomDisplayType.PC_SKILL_TEAM_FIGHT
                || curRoomDisplayType == RoomDisplayType.PC_SKILL_CROSS_PK
                )
        val meIsCompere = ServiceLocator.getCore(ZensaTraCore::class.java).meIsCompere()

        Logger.debug(logTag, "createPlayBizAction: isZensaTra=$isZensaTra, curRoomDisplayType=$curRoomDisplayType, isSupport=$isSupport, meIsCompere=$meIsCompere")

        // Both conditions must hold, otherwise an empty list is returned, never null.
        if (isSupport && meIsCompere) {
            // If PlayBizMenu is not registered or its cache is null, nothing is added.
            val playBizCache = DartsApi.getDartsNullable(PlayBizMenu::class.java)?.getPlayBizCache()
            Logger.debug(logTag, "createPlayBizAction: cache size=${playBizCache?.size ?: "null"}, cache=$playBizCache")
            // Cache order is kept, and beans with an unrecognised playType are dropped because
            // createAction returns null for them.
            playBizCache?.forEach { bean ->
                createAction(bean)?.let { actions.add(it) }
            }
        }
        Logger.debug(logTag, "createPlayBizAction: result size=${actions.size}")
        return actions
    }

    private fun createAction(bean: PlayEntranceBean?): BaseMenuAction? {
        if (bean == null) {
            Logger.warn(logTag, "createAction bean is null")
            return null
        }
        // The match is an exact, case-sensitive string comparison. The exposure event fires here,
        // so each call to createPlayBizActions reports it again for each matched entry.
        return when (bean.playType) {
            "TEAM_FIGHT" -> {
                reportEvent("60134742")
                buildAction(bean, "团战", com.yy.dreamer.plugin.dreamervoiceroomx.R.drawable.drbase_ic_midatia)
            }
            "PK" -> {
                reportEvent("60134736")
                buildAction(bean, "跨厅PK", com.yy.dreamer.plugin.dreamervoiceroomx.R.drawable.drbase_ic_seltalix)
            }
            else -> null
        }
    }

    private fun buildAction(bean: PlayEntranceBean, menuName: String, resId: Int): BaseMenuAction {
        return object : BaseMenuAction() {

            override fun getData(): MenuInfo {
                return MenuInfo().apply {
                    this.menuName = menuName
                    this.resId = resId
                    // entryName carries the playType that onItemClick switches on, and entryType
                    // is the value passed to openWindow for team fight.
                    gameSwitchItem = GameSwitchItem(BasicConfig2.EntryInfo().apply {
                        entryUrl = bean.url
                        entryName = bean.playType
                        enabled = true
                        entryType = 2
                    })
                }
            }

            /**
             * The callback is finished with true straight away; the server pre-check is
             * asynchronous and may still be pending.
             */
            override fun onClick(context: Context?, manager: FragmentManager, callback: ActionCallback) {
                onItemClick(getData().gameSwitchItem)
                callback.onClickFinished(true)
            }
        }
    }

    private fun onItemClick(item: GameSwitchItem?) {
        // An offline device stops here, after checkNetworkWithToast has already shown its toast.
        if (!checkNetworkWithToast()) {
            Logger.debug(logTag, "#更多面板#玩法# 点击 ${item?.info?.entryName} 网络不给力")
            return
        }
        Logger.debug(logTag, "#更多面板#玩法# 点击 ${item?.info?.entryName} ${item?.info?.entryUrl}")
        // A null item or null info returns silently.
        val info = item?.info ?: return
        when (info.entryName) {
            "TEAM_FIGHT" -> {
                reportEvent("60134743")
                // A null Single means PlayBizMenu is unavailable, so only the click event has been
                // sent.
                val single = preCheckClick(info.entryName) ?: return
                single.subscribe(
                    { result ->
                        if (result.isSuccess) {
                            // Blank query values in the entry URL are filled before the window
                            // opens, for example sid= becomes the current top sid.
                            val uri =  appendQueryParams(info.entryUrl)
                            RoomWindowUtils.openWindow(uri, info.entryType, 0.1f, 0f)
                        } else {
                            // A failed result with an empty message shows no toast.
                            if (!CollectionUtils.isNullOrEmpty(result.msg)) {
                                ToastUtil.showToast(result.msg)
                            }
                        }
                    },
                    {
                        ToastUtil.showToast("服务异常，请稍后重试")
                    }
                )
            }
            "PK" -> {
                reportEvent("60134737")
                // PK also sends a statistic through StatisticService with the current channel sid;
                // it is skipped when that service is absent.
                DartsApi.getDartsNullable(StatisticService::class.java)?.sendEventStatistic(
                    "60134743",
                    "n2212",
                    ChannelStatsUtil.curChannelSid
                )
                val single = preCheckClick(info.entryName) ?: return
                single.subscribe(
                    { result ->
                        if (result.isSuccess) {
                            // Unlike team fight, the URL is posted as is, without filling query
                            // values.
                            EventCenter.getInstance().sendEvent(
                                PermanentWebViewEvent(
                                    info.entryUrl,
                                    info.entryName
                                )
                            )
                        } else if (!CollectionUtils.isNullOrEmpty(result.msg)) {
                            ToastUtil.showToast(result.msg)
                        }
                    },
                    {
                        ToastUtil.showToast("服务异常，请稍后重试")
                    }
                )
            }
        }
    }

    /**
     * The map is rebuilt on every call and reads the current top sid, sub sid, platform name and
     * usedChannel.
     */
    private fun getQueryParams(): Map<String, String> {
        val bizInfo =
            ServiceLocator.getCore(IRoomBizIdentityFactory::class.java)
                .getBizIdentity()
        return mapOf(
            "sid" to ServiceLocator.getCore(
                ChannelInfoManager::class.java
            ).currentTopSid.toString(),
            "ssid" to ServiceLocator.getCore(
                ChannelInfoManager::class.java
            ).currentSubSid.toString(),
            "platform" to ChannelForegroundApi.getInstance()
                .platformName(),
            "usedChannel" to bizInfo.getChannelConfig().usedChannel.toString()
        )
    }


    private fun appendQueryParams(url: String): String {
        val u = Uri.parse(url)
        val map = mutableMapOf<String, String?>()
        u.queryParameterNames.forEach {
            val value = u.getQueryParameter(it)
            map[it] = if (value.isNullOrBlank()) getQueryParams()[it].orEmpty() else value
        }
        val result = u.toString()
        val index = result.indexOf("?")
        // With no "?" there are no parameters to fill, so the URL is returned unchanged.
        if (index == -1) {
            return u.toString()
        }
        val paramStr = map.entries.joinToString("&") { "${it.key}=${it.value}" }
        // mutableMapOf keeps insertion order, so parameters stay in their original order after the
        // "?".
        return u.toString().substring(0, index + 1) + paramStr
    }

    /**
     * Returns null when PlayBizMenu is absent. The request runs on the io scheduler, and results
     * arrive on the main thread so the callers can show toasts and open windows. The logging hooks
     * do not change the result.
     */
    private fun preCheckClick(playType: String): Single<BaseEntity>? {
        return DartsApi.getDartsNullable(PlayBizMenu::class.java)?.canPlay(playType)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSuccess {
                Logger.debug(logTag, "preCheckClick服务器返回是否可点击：[$playType, ${it.result}]")
            }
            ?.doOnError {
                Logger.warn(logTag, "preCheckClick error=${it.printStackTrace()}")
            }
    }

    private fun reportEvent(eventId: String) {
        val property = Property()
        // A missing RoomInfoApi or null id is reported as "0".
        val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId?.toString() ?: "0"
        val topSid = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomTopSid?.toString() ?: "0"
        val subSid = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomSubSid?.toString() ?: "0"
        property.putString("room_id", roomId) //房间号
        property.putString("sid", topSid)
        property.putString("ssid", subSid)

        // Sends the event under the current uid with the fixed "n2212" and the room and channel
        // ids.
        WellatoSDK.instance().__ae(LoginUserHolder.getUid(), eventId, "n2212", property)
    }

    /**
     * Returns network availability and shows a toast only when the network is unavailable.
     */
    fun checkNetworkWithToast(): Boolean {
        val check = NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext)
        if (!check) {
            ToastUtil.showToast("网络不给力")
        }
        return check
    }


}
