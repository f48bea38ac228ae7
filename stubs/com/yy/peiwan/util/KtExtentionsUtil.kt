package com.yy.peiwan.util

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/** Stand-in for the host's Kotlin view helpers. */
object KtExtentionsUtil {
    /** dp in pixels of the screen. */
    @JvmStatic
    fun dp2px(value: Int): Float = dp(value)

    /** Loads the picture of the URL into the view (Glide). */
    fun android.widget.ImageView.load(url: String?) {
        com.bumptech.glide.Glide.with(this).load(url).into(this)
    }

    /** The group's children, in order. */
    /** Takes the view out of its parent, if it has one. */
    @JvmStatic
    fun detach(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun ViewGroup.childrenOf(): List<View> = (0 until childCount).map { getChildAt(it) }

    /** The group's children, in order. */
    @JvmStatic
    fun childViews(group: ViewGroup?): List<View>? = group?.childrenOf()

    /** Takes the view out of its parent, if it has one. */
    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /** dp to pixels on the device's display. */
    @JvmStatic
    fun dp(value: Int): Float = value * android.content.res.Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(value: Int): Float = dp(value)
    /** The number of dp in pixels of the device. */
    val Int.dp: Float get() = this * Resources.getSystem().displayMetrics.density

    /** Loads the image at the URL into the view (through the host's image loader, Glide). */
    fun android.widget.ImageView.loadImage(url: String?) {
        com.bumptech.glide.Glide.with(this).load(url).into(this)
    }

    /** Shows the placeholder, then the avatar at url (Glide) when there is one. */
    fun android.widget.ImageView.loadAvatar(url: String?, options: Any?, placeholder: Int, circle: Boolean) {
        setImageResource(placeholder)
        if (!url.isNullOrBlank()) com.bumptech.glide.Glide.with(this).load(url).into(this)
    }

    /** As clickActionWithTag, with the action before the tag. */
    fun View.setClickListener(intervalMs: Long, action: () -> Unit, tag: String) = clickActionWithTag(intervalMs, action, tag)

    /** A click listener that drops clicks coming sooner than intervalMs after the last one run. */
    fun View.setDelayedClickListener(intervalMs: Long, action: () -> Unit) = clickAction(intervalMs, action)

    /** A click listener that drops clicks coming sooner than intervalMs after the last one run. */
    fun View.clickAction(intervalMs: Long, action: () -> Unit) {
        var last = 0L
        setOnClickListener {
            val now = android.os.SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= intervalMs) {
                last = now
                action()
            }
        }
    }

    /** As clickAction; the tag names the click for the host's click statistics. */
    fun View.clickActionWithTag(intervalMs: Long, action: () -> Unit, tag: String) {
        setTag(tag)
        clickAction(intervalMs, action)
    }

    /** The helpers that callers import as KtExtentionsUtil.Companion. */
    object Companion {
        /** The number of dp in pixels of the device. */
        val Int.dp: Float get() = this * Resources.getSystem().displayMetrics.density

        /** The number of dp in pixels of the device. */
        fun Number.dpToPx(): Float = toFloat() * Resources.getSystem().displayMetrics.density

        fun Number.dpToPxFloat(): Float = dpToPx()
    }
}
