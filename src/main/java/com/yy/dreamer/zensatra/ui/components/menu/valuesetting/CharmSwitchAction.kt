/*
 * Runs a menu row that turns the room's charm switch on or off, sent to the server under the key
 * "ugc_chat_charm_switch". The row's state comes from charmSwitch in the dispatcher's current
 * info. listenerMenuInfo stores the adapter's redraw callback, and refreshSwitch copies the
 * dispatcher value into data before calling that callback. onCreate registers with the dispatcher,
 * so room and game broadcasts run the same refresh. A click requests the opposite of the shown
 * state but leaves data alone, so the row changes only on a later refresh. onDestroy unregisters,
 * clears pending requests and drops the callback.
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

class CharmSwitchAction : BaseMenuAction(), ChannelEventListener {
    /**
     * Redraw callback taken from listenerMenuInfo. While it is null (before binding and after
     * onDestroy), refreshSwitch only updates data.
     */
    private var updateListener: ((menuMenuInfo: MenuInfo?) -> Unit)? = null
    /**
     * The adapter calls onCreate on every bind, so this flag keeps the dispatcher from getting
     * duplicate registrations.
     */
    private var registered = false
    /**
     * Holds in-flight switch requests for onDestroy. clear() disposes them but lets the container
     * accept new ones afterwards.
     */
    private val disposables = CompositeDisposable()

    override fun clearData() {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("clearData"))
        // Calls ChannelEventListener's implementation explicitly through the qualified super.
        super<ChannelEventListener>.clearData()
    }

    override fun isIgnoreExpiredData(): Boolean {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("isIgnoreExpiredData"))
        return super<ChannelEventListener>.isIgnoreExpiredData()
    }

    override fun listenerMenuInfo(adapter: BaseQuickAdapter<*, *>, function: (menuMenuInfo: MenuInfo?) -> Unit) {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("listenerMenuInfo", adapter, function))
        super.listenerMenuInfo(adapter, function)
        updateListener = function
        // Refreshes right away so the row shows the dispatcher's current value without waiting for
        // a broadcast.
        refreshSwitch()
    }

    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("onClick", context, fragmentManager, callback))
        super.onClick(context, fragmentManager, callback)
        // A null data or a null isSwitch counts as closed, so the click asks to open.
        val isOpen = data?.isSwitch == true
        // Example: isSwitch true sends "0" with act_type "2"; false or null sends "1" with
        // act_type "1".
        val switchValue = if (isOpen) "0" else "1"
        val reportParams = mapOf("act_type" to if (isOpen) "2" else "1")
        FenneRoUtils.reportEvent("60140819", params = reportParams)
        val response = GameCenterDispatcher.center.getCurrentInfo()
        // With no current info, the request goes out with room id 0.
        val roomId = response?.roomId ?: 0L
        val req = SetRoomSwitchReq(roomId, "ugc_chat_charm_switch", switchValue)
        // The request runs on the io scheduler, and its result is handled on the Android main
        // thread, where the toast is shown.
        val disposable = HttpManager
            .getInstance()
            .create(ResourceConfig.serverUrl(), ChannelMicQueueManager::class.java)
            .setRoomSwitch(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("onClick\$lambda-0", switchValue, result))
                    Logger.debug("DefaultMenuAction", "changeObbeViaSwitch=$result")
                    // Code 0 counts as success. The toast then shows the same label the adapter
                    // uses for the requested state; otherwise it shows the server message, or an
                    // empty string if there is none.
                    val value = result.code == 0
                    val desc = if (value) {
                        if (switchValue == "1") "已开启" else "已关闭"
                    } else {
                        result.message ?: ""
                    }
                    ToastUtil.showToast(desc)
                },
                { throwable ->
                    LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("onClick\$lambda-1", throwable))
                    // A failed request is only logged: no toast, and data is unchanged.
                    Logger.error("DefaultMenuAction", "changeObbeViaSwitch error=${throwable.message}")
                }
            )
        disposables.add(disposable)
    }

    override fun onCreate() {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("onCreate"))
        super.onCreate()
        // Repeated onCreate calls stop here once registered.
        if (registered) {
            return
        }
        registered = true
        GameCenterDispatcher.instance.registerListener(this)
    }

    override fun onDestroy() {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("onDestroy"))
        super.onDestroy()
        // Resetting the flag lets a later onCreate register again.
        registered = false
        GameCenterDispatcher.instance.unregisterListener(this)
        disposables.clear()
        updateListener = null
    }

    /**
     * Both broadcast overloads ignore their payload and re-read the dispatcher's current info.
     */
    override suspend fun onReceiveGameInfo(gameInfoCast: RoomInfoUpdateCast) {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("onReceiveGameInfo", gameInfoCast))
        refreshSwitch()
    }

    override suspend fun onReceiveGameInfo(gameInfoCast: GameInfoCast?) {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("onReceiveGameInfo", gameInfoCast))
        refreshSwitch()
    }

    private fun refreshSwitch() {
        LogInjectManager.info("Inject_CharmSwitchAction", arrayOf("update"))
        // If data is null, the assignment is skipped but the callback still receives null. A
        // missing current info sets isSwitch to null, which the adapter shows by hiding the switch
        // label.
        data?.isSwitch = GameCenterDispatcher.center.getCurrentInfo()?.charmSwitch
        updateListener?.invoke(data)
    }
}
