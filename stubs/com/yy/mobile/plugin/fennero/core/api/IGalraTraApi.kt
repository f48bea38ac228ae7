package com.yy.mobile.plugin.fennero.core.api

import android.app.Activity
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import confirmdialog.ConfirmDialogBase
import java.util.concurrent.ConcurrentHashMap

/** An interceptor of the room's horizontal swipe: the question asked and what confirming does. */
class SwipeInterceptorMsg(
    val type: Int,
    val title: String,
    val confirmText: String,
    val cancelText: String,
    val onConfirm: () -> Unit
)

/** An interceptor of the back key in the room: the question asked and what confirming does. */
class BackPressedInterceptorMsg(
    val type: Int,
    val title: String,
    val confirmText: String,
    val cancelText: String,
    val onConfirm: () -> Unit
)

/**
 * Stand-in for the host's room swipe/back API (registered in the host's core API table): the
 * plug-in's interceptors by key; when the user swipes to another room or presses back, the host
 * asks the first interceptor's question in a confirm dialog and runs it on confirmation, and only
 * lets the swipe/back through when none is registered.
 */
class IGalraTraApi {
    private val swipe = ConcurrentHashMap<String, SwipeInterceptorMsg>()
    private val back = ConcurrentHashMap<String, BackPressedInterceptorMsg>()

    fun getSwipeInterceptorMsg(key: String): SwipeInterceptorMsg? = swipe[key]
    fun addSwipeInterceptorMsg(key: String, msg: SwipeInterceptorMsg) {
        swipe[key] = msg
    }
    fun removeSwipeInterceptorMsg(key: String) {
        swipe.remove(key)
    }

    fun getBackPressedInterceptorMsg(key: String): BackPressedInterceptorMsg? = back[key]
    fun addBackPressedInterceptorMsg(key: String, msg: BackPressedInterceptorMsg) {
        back[key] = msg
    }
    fun removeBackPressedInterceptorMsg(key: String) {
        back.remove(key)
    }

    /** The host's side: the user swiped to another room. True when the swipe may go on. */
    fun onSwipe(activity: Activity): Boolean {
        val msg = swipe.values.firstOrNull() ?: return true
        ask(activity, msg.title, msg.confirmText, msg.cancelText, msg.onConfirm)
        return false
    }

    /** The host's side: the user pressed back. True when the room may close. */
    fun onBackPressed(activity: Activity): Boolean {
        val msg = back.values.firstOrNull() ?: return true
        ask(activity, msg.title, msg.confirmText, msg.cancelText, msg.onConfirm)
        return false
    }

    private fun ask(activity: Activity, title: String, ok: String, cancel: String, onConfirm: () -> Unit) {
        ActionSheetDialog(activity).showOkCancelDialog(title, ok, cancel, object : ConfirmDialogBase.ConfirmDialogCallback {
            override fun onCancel() = Unit
            override fun onOk() = onConfirm()
        })
    }
}
