/*
 * Drives a menu row that toggles a room-level switch on the server and mirrors its state back from
 * GameCenterDispatcher. The adapter hands in a redraw callback through listenerMenuInfo, and each
 * call to refreshSwitch copies the dispatcher's flag into data before invoking it. Registration in
 * onCreate means both kinds of dispatcher broadcast lead to that refresh. A click only posts the
 * inverted value and shows a toast, so the row waits for the next refresh to flip. onDestroy
 * reverses registration, discards pending requests and forgets the callback.
 */
package com.yy.dreamer.zensatra.ui.components.menu.valuesetting

import menuaction.ActionCallback
import menuaction.BaseMenuAction
import channelapi.ChannelMicQueueManager
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.yy.common.http.HttpManager
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SetRoomSwitchReq
import com.yy.mobile.plugin.fennero.core.utils.FenneRoUtils
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Game section switch row. Its state comes from lorlenoDanSwitch in the dispatcher's current info
 * and is written under "ugc_lorleno_dan_switch".
 */
class GameSectionSwitchAction : BaseMenuAction(), ChannelEventListener {
    /**
     * Null until the adapter binds this action and again after onDestroy; refreshSwitch then
     * changes data without redrawing.
     */
    private var updateListener: ((menuMenuInfo: MenuInfo?) -> Unit)? = null
    /**
     * Guards against registering twice, since the adapter calls onCreate on every bind.
     */
    private var registered = false
    /**
     * Collects request subscriptions so onDestroy can cancel any still running. clear() keeps the
     * container usable afterwards.
     */
    private val disposables = CompositeDisposable()

    override fun clearData() {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("clearData"))
        // Picks the ChannelEventListener version through the qualified super call.
        super<ChannelEventListener>.clearData()
    }

    override fun isIgnoreExpiredData(): Boolean {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("isIgnoreExpiredData"))
        return super<ChannelEventListener>.isIgnoreExpiredData()
    }

    override fun listenerMenuInfo(adapter: BaseQuickAdapter<*, *>, function: (menuMenuInfo: MenuInfo?) -> Unit) {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("listenerMenuInfo", adapter, function))
        super.listenerMenuInfo(adapter, function)
        updateListener = function
        // An immediate refresh lets the row show the dispatcher's value as soon as it is bound.
        refreshSwitch()
    }

    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("onClick", context, fragmentManager, callback))
        super.onClick(context, fragmentManager, callback)
        // Anything other than an explicit true, including null data, is treated as off.
        val isOpen = data?.isSwitch == true
        // Example: shown as on, it sends "0" and reports act_type "2"; shown as off or unknown, it
        // sends "1" and reports act_type "1".
        val switchValue = if (isOpen) "0" else "1"
        val reportParams = mapOf("act_type" to if (isOpen) "2" else "1")
        FenneRoUtils.reportEvent("60140817", params = reportParams)
        val response = GameCenterDispatcher.center.getCurrentInfo()
        // A missing current info makes the request target room id 0.
        val roomId = response?.roomId ?: 0L
        val req = SetRoomSwitchReq(roomId, "ugc_lorleno_dan_switch", switchValue)
        // The network call is subscribed on the io scheduler, and its callbacks are delivered on
        // the Android main thread.
        val disposable = HttpManager
            .getInstance()
            .create(ResourceConfig.serverUrl(), ChannelMicQueueManager::class.java)
            .setRoomSwitch(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("onClick\$lambda-0", switchValue, result))
                    Logger.debug("DefaultMenuAction", "changeObbeViaSwitch=$result")
                    // Only code 0 is success. The toast then shows the adapter's label for the
                    // requested state; any other code shows the server message, or empty text when
                    // the message is null.
                    val value = result.code == 0
                    val desc = if (value) {
                        if (switchValue == "1") "已开启" else "已关闭"
                    } else {
                        result.message ?: ""
                    }
                    ToastUtil.showToast(desc)
                },
                { throwable ->
                    LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("onClick\$lambda-1", throwable))
                    // Errors are logged without a toast, and the shown state stays as it was.
                    Logger.error("DefaultMenuAction", "changeObbeViaSwitch error=${throwable.message}")
                }
            )
        // Tracked so that onDestroy can drop the subscription.
        disposables.add(disposable)
    }

    override fun onCreate() {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("onCreate"))
        super.onCreate()
        // Later onCreate calls return here without registering again.
        if (registered) {
            return
        }
        registered = true
        GameCenterDispatcher.instance.registerListener(this)
    }

    override fun onDestroy() {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("onDestroy"))
        super.onDestroy()
        // Cleared so that a following onCreate can register once more.
        registered = false
        GameCenterDispatcher.instance.unregisterListener(this)
        disposables.clear()
        updateListener = null
    }

    /**
     * Neither overload reads its broadcast; both reload the flag from the dispatcher.
     */
    override suspend fun onReceiveGameInfo(gameInfoCast: RoomInfoUpdateCast) {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("onReceiveGameInfo", gameInfoCast))
        refreshSwitch()
    }

    override suspend fun onReceiveGameInfo(gameInfoCast: GameInfoCast?) {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("onReceiveGameInfo", gameInfoCast))
        refreshSwitch()
    }

    private fun refreshSwitch() {
        LogInjectManager.info("Inject_GameSectionSwitchAction", arrayOf("update"))
        // A missing current info or a null lorlenoDanSwitch sets isSwitch to null, which hides the
        // switch label.
        data?.isSwitch = GameCenterDispatcher.center.getCurrentInfo()?.lorlenoDanSwitch
        // Called even when data is null, so the adapter then redraws from null.
        updateListener?.invoke(data)
    }
}
