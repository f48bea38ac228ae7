/*
 * Shows a mic toggle entry in a room's bottom-sheet menu for a manager who is not in a seat, and
 * removes it for everyone else. onCreate binds events, subscribes to seat wait-list changes and
 * refreshes state. Mic-state events, room-detail events and wait-list emissions all funnel into
 * updateState, which either updates the entry's MenuInfo through the listener or adds or removes
 * the entry in the adapter. Clicking closes an open mic at once, or opens it inside a coroutine.
 * onDestroy undoes onCreate, and detaching the adapter's view also calls onDestroy.
 */
package com.yy.dreamer.zensatra.ui.components.button

import menu.ActionCallback
import menu.BaseMenuAction
import event.MicOpenedEvent
import room.RoomDetailProvider
import skillcore.ZensaTraCore as SkillRoomCore
import micstate.MicStateInfoEventArgs
import mic.MicService
import ui.ActivityUnwrapper
import core.ServiceLocator

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.media.IMicControlCenterCreator
import com.yy.mobile.plugin.fennero.core.media.MicRequestFactory
import com.yy.mobile.plugin.fennero.core.media.Request2
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SkillMicMenu : BaseMenuAction(), EventCompat, View.OnAttachStateChangeListener {
    private var adapter: BaseQuickAdapter<BaseMenuAction, *>? = null
    private var eventBinder: EventBinder? = null
    private val tag = "SkillMicMenu"
    private val disposables = CompositeDisposable()
    /**
     * Replaced in onCreate when onDestroy has cancelled it, so the menu can be created again after
     * being destroyed.
     */
    private var scope: CoroutineScope = MainScope()
    private var menuInfoListener: ((MenuInfo?) -> Unit)? = null

    init {
        data = MenuInfo()
    }


    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        // Closing is synchronous; only opening goes through the coroutine path in openMic.
        val mic = ServiceLocator.getCore(MicService::class.java).isOpenMic()
        if (mic) {
            val state = ServiceLocator.getCore(IMicControlCenterCreator::class.java).create()
            state.closeMic()
            ToastUtil.show(R.string.ui_common_mic_close_action, 0)
            // The same MicOpenedEvent is posted after a close as after a successful open.
            EventCenter.getInstance().post(MicOpenedEvent())
            callback.onClickFinished(true)
            return
        }
        openMic(context, callback)
    }

    override fun onCreate() {
        super.onCreate()
        onEventBind()
        // A cancelled scope would silently ignore every later launch in openMic.
        if (!scope.isActive) {
            scope = MainScope()
        }

        val miscStateService = DartsApi.getDartsNullable(SkillRoomCore::class.java)?.watchSeatWaitListChange()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe {

                Logger.debug(tag, "watchSeatWaitListChange")
                updateState()
            }
        // The null-safe chain yields null when SkillRoomCore is unavailable, so there is nothing
        // to track then.
        miscStateService?.let {
            disposables.add(miscStateService)
        }
        // Sets the initial state without waiting for the first emission.
        updateState()
    }

    override fun onDestroy() {
        super.onDestroy()
        onEventUnBind()
        scope.cancel()
        // clear() disposes the subscriptions but keeps the container usable for the next onCreate.
        disposables.clear()
        menuInfoListener = null
        adapter?.__a0()?.removeOnAttachStateChangeListener(this)
        adapter = null
    }

    override fun onEventBind() {
        // The proxy is created once and rebound on each onEventBind.
        if (eventBinder == null) {
            eventBinder = SkillMicMenuEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        eventBinder?.unBindEvent()
    }

    /**
     * @description:
     * 接管监听 不用 rv 提供的
     * @param adapter rv 的adapter
     * @param menuInfoListener 刷新回调
     */
    override fun listenerMenuInfo(
        adapter: BaseQuickAdapter<BaseMenuAction, *>?, menuInfoListener: ((MenuInfo?) -> Unit)?
    ) {
        this.adapter = adapter
        // Removing before adding keeps repeated calls from registering this listener twice.
        this.adapter?.__a0()?.removeOnAttachStateChangeListener(this)
        this.adapter?.__a0()?.addOnAttachStateChangeListener(this)
        this.menuInfoListener = menuInfoListener
    }

    private fun openMic(context: Context?, callback: ActionCallback) {
        Logger.debug(tag, "openMic click")
        val activity = ActivityUnwrapper.unwrap(context)
        // Without an Activity the click ends here and the callback is never invoked.
        activity ?: return
        // Runs on the main scope, so the toasts and callback happen on the main thread, and
        // onDestroy's cancel drops a pending result.
        scope.launch {
            val req = ServiceLocator.getCore(IMicControlCenterCreator::class.java).create()
            val result = req.openMic(openMicRequest(activity))

            Logger.debug(tag, "MicButtonCloseState onClick result $result")
            // Only code 1 finishes the callback. Codes -2 and -1 show fixed toasts, and any other
            // code shows the server message or a fallback text.
            when (result.resultCode) {
                -2 -> ToastUtil.show(R.string.ui_common_already_opened_mic, 0)
                -1 -> ToastUtil.show(R.string.ui_common_has_canceled_open_mic, 0)
                1 -> {
                    ToastUtil.show(R.string.ui_common_mic_open_action, 0)
                    EventCenter.getInstance().post(MicOpenedEvent())
                    callback.onClickFinished(true)
                }
                else -> {
                    val msg = result.message
                    if (!msg.isNullOrBlank()) {
                        ToastUtil.show(msg, 0)
                    } else {
                        ToastUtil.show(R.string.ui_common_mic_open_tip_room, 0)
                    }
                }
            }
        }

    }

    private fun openMicRequest(activity: Activity): Request2 {
        // The checks run in order, so a room that reports both isLoveRoom and isKtvRoom gets the
        // love-room request.
        return when {
            ServiceLocator.getCore(ITemplateManager::class.java).isLoveRoom() -> MicRequestFactory.createLoveRoom(
                Request2.DEFAULT, activity
            )
            ServiceLocator.getCore(ITemplateManager::class.java).isZensaTra() || ServiceLocator.getCore(
                ITemplateManager::class.java
            ).isKtvRoom() || ServiceLocator.getCore(
                ITemplateManager::class.java
            ).isMiniGameRoom() -> MicRequestFactory.createZensaTra(
                Request2.DEFAULT, activity
            )
            else -> MicRequestFactory.createNormal(Request2.DEFAULT, activity)
        }

    }

    /**
     * @description:
     * 更新按钮状态
     */
    private fun updateState() {
        // Both branches read whether this entry is already in the adapter's data.
        var isListener = false
        val isOwerState =
            DartsApi.getDartsNullable(SkillRoomCore::class.java)?.meInSeat() ?: false// 房主 主持人 上麦不显示
        val isManagerState =
            DartsApi.getDartsNullable(SkillRoomCore::class.java)?.meIsManager() ?: false // 是主持人还是房主
        // A missing MicService is treated as a closed mic.
        val isOpenMic = ServiceLocator.getCore(MicService::class.java)?.isOpenMic() ?: false
        // Example: a manager not in a seat with the mic open gets the open-mike icon, and that
        // manager leaving the manager list takes the else branch and removes the entry.
        if (!isOwerState && isManagerState) {
            isListener = adapter?.data?.contains(this) ?: false
            if (isOpenMic) {
                data?.resId = R.drawable.ic_ui_common_operates_room_mike_open
                data?.menuName = "\u95ed\u9ea6"
            } else {
                data?.resId = R.drawable.ic_ui_common_operates_room_mike_close
                data?.menuName = "\u5f00\u9ea6"
            }

            // An entry that is already shown only needs its MenuInfo pushed through the listener.
            // Otherwise __b(1, this) is posted on the object returned by __a0().
            if (isListener) {
                menuInfoListener?.invoke(data)
            } else {
                adapter?.__a0()?.post { adapter?.__b(1, this@SkillMicMenu) }
            }
        } else {
            isListener = adapter?.data?.contains(this) ?: false
            if (isListener)
                // Posting defers the adapter change out of the current call, which may come from
                // an event or stream callback.
                adapter?.__a0()?.post {
                    adapter?.__ah(this)
                }
        }
    }

    /**
     * Called through the event proxy bound in onEventBind.
     */
    fun onMicStateInfoEvent(args: MicStateInfoEventArgs) {
        Logger.debug(tag, "onMicStateInfoEvent")
        updateState()
    }

    fun onZensaTraOwAndManagerListEvent(event: RoomDetailProvider) {
        Logger.debug(tag, "onZensaTraOwAndManagerListEvent")
        updateState()
    }


    /**
     * Reattaching does not call onCreate again, so after a detach the entry stays unbound until
     * onCreate is called.
     */
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        Logger.debug(tag, "onViewDetachedFromWindow")
        // Detaching the view tears down events, subscriptions, the scope and the adapter link.
        onDestroy()
    }
}
