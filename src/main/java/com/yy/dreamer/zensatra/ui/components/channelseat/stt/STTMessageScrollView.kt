/*
 * Shows a short scrolling list of speech-to-text message rows, with a centred placeholder text
 * shown when there are none. A NestedScrollView holds a vertical LinearLayout of row views, and
 * the placeholder TextView sits above it in this FrameLayout. Row views are recycled through a
 * deque that starts with maxChildCount views, and trimmed rows go back into it. An STTManager is
 * created on each attach and released on attach and detach; addMessage only forwards to it. A
 * global layout listener scrolls to the bottom whenever the row container grows taller than the
 * visible area.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessage
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem
import com.yy.mobile.ui.widget.LiveSelectFirstDetachListener
import com.yy.mobile.util.log.AppLog
import com.yy.peiwan.util.KtExtentionsUtil

import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArrayList

class STTMessageScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    LiveSelectFirstDetachListener {

    private var controller: STTManager? = null

    /**
     * The hash code keeps log lines from separate instances of this view apart.
     */
    private val tag: String = "STTMessageScrollView(${this.hashCode()})"

    /**
     * Rows from here are reused before any new row is built; poll is only called after an isEmpty
     * check, so its null result is never reached.
     */
    private var messageViewCache: Deque<View> = ConcurrentLinkedDeque()

    /** Rows with the nick inline before the text (the video strip) instead of above it. */
    private var horizontalMode = false

    /**
     * Sets both how many rows the pool starts with and the child count that makes
     * tryRemoveFirstItem drop the oldest row.
     */
    private val maxChildCount = 5

    /**
     * 全局变化
     */

    private var lastScrollHeight = 0
    /**
     * Scrolls only when the content overflows and its height has changed since the last scroll, so
     * repeated layout passes do not restart the scroll. Example: container 600, scroll view 400,
     * last 0 gives a scroll to y=600; a later pass still at 600 does nothing.
     */
    private val mGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        logInfo("mGlobalLayoutListener\$lambda-0", this@STTMessageScrollView)
        val containerHeight: Int = messageContainer?.measuredHeight ?: 0
        if (containerHeight > (scrollView?.height ?: 0) && lastScrollHeight != containerHeight) {
            lastScrollHeight = containerHeight
            scrollView?.smoothScrollTo(0, lastScrollHeight)
        }
    }

    private var scrollView: NestedScrollView? = null

    private var messageContainer: LinearLayout? = null

    private var emptyView: TextView? = null

    private var ignoreDetach = false
    /**
     * The placeholder is added to the FrameLayout after the scroll view, so it draws on top of it;
     * both start visible.
     */
    init {
        // 创建ScrollView，并添加到父控件中
        scrollView = NestedScrollView(context).apply {
            layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            isFillViewport = true
            this@STTMessageScrollView.addView(this)
        }
        // onAttachedToWindow removes and re-adds this listener, so registering it here does not
        // leave it registered twice.
        scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(mGlobalLayoutListener)
        // 创建LinearLayout，并添加到ScrollView 中
        messageContainer = LinearLayout(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            scrollView?.addView(this)
        }
        for (i in 0 until maxChildCount){
            messageViewCache.add(newMessageView())
        }

        emptyView = TextView(context).apply {
            setTextColor(resources.getColor(2131100407))
            layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            textSize = 11f
            gravity = Gravity.CENTER
            text = context.resources.getString(R.string.str_skill_stt_no_message)
            // TextView is not a ViewGroup, so this addView resolves to the enclosing FrameLayout.
            addView(this)
            visibility = View.VISIBLE
        }
        AppLog.info(tag,"--->init done")
    }

    private fun logInfo(vararg args: Any?) {
        LogInjectManager.info("Inject_STTMessageScrollView", args)
    }

    /**
     * 查找对应的MessageView
     */
    private fun findMessageView(message: STTMessageItem): View? {
        logInfo("findMessageView", message)
        // Scans rows in order and returns the first whose messageId matches, or null when none
        // does or the container is missing.
        var findITemView: View? = null
        messageContainer?.let {
            if (it.childCount > 0) {
                for (index in 0 until it.childCount) {
                    val childAt = it.getChildAt(index)
                    if ((childAt as? MessageItemView)?.messageId == message.messageId) {
                        findITemView = childAt
                        break
                    }
                }
            }
        }
        return findITemView
    }

    /**
     * 获取cache中的ItemView， 如果cache中为空，则创建新的view
     */
    private fun getCacheOrCreateMessageView(message: STTMessageItem) {
        logInfo("getCacheOrCreateMessageView", message)
        if (!messageViewCache.isEmpty()) {
            val messageItemView = messageViewCache.poll()!!
            // A pooled view may still have a parent, and addView would throw if it did, so it is
            // detached first.
            KtExtentionsUtil.removeFromParent(messageItemView)
            (messageItemView as MessageItemView).resetView()
            (messageItemView as MessageItemView).setUpMessage(message)
            messageContainer?.addView(messageItemView)
            AppLog.info(tag, "getCacheOrCreateMessageView---cacheId:${message.messageId}")
        } else {
            val messageItemView = newMessageView()
            (messageItemView as MessageItemView).setUpMessage(message)
            messageContainer?.addView(messageItemView)
            AppLog.info(tag, "getCacheOrCreateMessageView---newId:${message.messageId}")
        }
        maybeScrollToBottom()
    }

    /** Switches the rows to the inline (video strip) or stacked row view. */
    fun setHorizontalMode(horizontal: Boolean) {
        logInfo("setHorizontalMode", horizontal)
        // Rows of the old type must not be reused, so the container and pool are emptied and the
        // pool is refilled with maxChildCount views of the new type.
        if (horizontalMode == horizontal) return
        horizontalMode = horizontal
        messageContainer?.removeAllViews()
        messageViewCache.clear()
        for (i in 0 until maxChildCount) {
            messageViewCache.add(newMessageView())
        }
    }

    private fun newMessageView(): View =
        if (horizontalMode) VideoSTTMessageItemView(context) else STTMessageItemView(context)

    fun addMessage(message: STTMessage) {
        logInfo("addMessage", message)
        controller?.addMessage(message)
    }

    fun addOrUpdateMessageView(message: STTMessageItem) {
        logInfo("addOrUpdateMessageView", message)
        val findItemView = findMessageView(message)
        // An existing row with the same messageId is updated in place; otherwise a pooled or new
        // row is appended at the bottom.
        if (findItemView != null && findItemView is MessageItemView) {
            findItemView.setUpMessage(message)
            maybeScrollToBottom()
        } else {
            getCacheOrCreateMessageView(message)
        }
        // The trim runs after the add, so the count never stays at maxChildCount. Example: a fifth
        // row makes childCount 5, which is at least 5, so row 0 is removed and 4 remain.
        tryRemoveFirstItem()
    }

    fun hideEmptyStyle(){
        logInfo("hideEmptyStyle")
        scrollView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    fun maybeScrollToBottom(){
        logInfo("maybeScrollToBottom")
    }

    fun showEmptyStyle(){
        logInfo("showEmptyStyle")
        emptyView?.visibility = View.VISIBLE
        scrollView?.visibility = View.INVISIBLE
        // Rows removed here are not put back into messageViewCache, so later rows come from what
        // is left in the pool or from newMessageView.
        resetAllMessageViews()
    }

    private fun resetAllMessageViews(){
        logInfo("resetAllChildMessageView")
        messageContainer?.removeAllViews()
    }

    private val scrollBottomRunnable = Runnable {
        logInfo("scrollBottomRunnable\$lambda-7", this@STTMessageScrollView)
        if (messageContainer != null && lastScrollHeight != messageContainer?.measuredHeight) {
            lastScrollHeight = messageContainer?.measuredHeight!!
            scrollView?.smoothScrollTo(0, lastScrollHeight)
        }
    }

    private fun tryRemoveFirstItem(){
        logInfo("tryRemoveFirstItem")
        // Only the single oldest row at index 0 is removed per call.
        if (messageContainer != null && messageContainer?.childCount!! >= maxChildCount){
            val removeChildAt = messageContainer?.getChildAt(0)
            val removeView = removeChildAt as? View
            messageContainer?.removeView(removeView)
            messageViewCache.add(removeView!!)
        }
    }

    fun tryRemoveTargetAll(message: STTMessageItem): Boolean {
        logInfo("tryRemoveTargetAll",message)
        if (messageContainer != null && messageContainer?.childCount!! > 0){
            // Matches are collected first and removed afterwards, so the container is not changed
            // while its children are being walked.
            val removeAll = CopyOnWriteArrayList<View>()
            messageContainer?.let { sender ->
                KtExtentionsUtil.childViews(sender)?.forEach { child ->
                    if (child is MessageItemView && child.messageUid == message.uid){
                        removeAll.add(child)
                    }
                }
            }
            if (removeAll.isNotEmpty()){
                removeAll.forEach {
                    messageContainer?.removeView(it)
                    messageViewCache.add(it)
                }
                // When the last row goes, the placeholder replaces the list.
                if (messageContainer?.childCount == 0){
                    showEmptyStyle()
                }
                return true
            }
        }
        return false
    }

    /**
     * 实现LiveSelectFirstDetachListener接口，
     * 此方法告诉本View，需要忽略下一次detach本View的回调
     */
    override fun onLiveSelectFirstDetachBefore() {
        logInfo("onLiveSelectFirstDetachBefore")
        AppLog.info(tag, "--->onLiveSelectFirstDetachBefore")
        // The flag covers one detach only; onDetachedFromWindow clears it when it skips teardown.
        ignoreDetach = true
    }

    override fun onAttachedToWindow() {
        logInfo("onAttachedToWindow")
        super.onAttachedToWindow()
        AppLog.info(tag, "--->onAttachedToWindow")
        // Any manager from an earlier attach is released before a new one is created, so only one
        // STTManager is live per view.
        controller?.release()
        scrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(mGlobalLayoutListener)
        scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(mGlobalLayoutListener)
        controller = STTManager(context, this)
        controller?.setUp()
    }

    override fun onDetachedFromWindow() {
        logInfo("onDetachedFromWindow")
        super.onDetachedFromWindow()
        // A detach flagged by onLiveSelectFirstDetachBefore keeps the rows, the listener and the
        // manager; only the next detach after that tears them down.
        if (ignoreDetach) {
            ignoreDetach = false
            AppLog.warn(tag, "onDetachedFromWindow -> ignoreDetach!!!")
            return
        }
        AppLog.info(tag, "--->onDetachedFromWindow")
        viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
        messageContainer?.removeAllViews()
        controller?.release()
    }
}
