package com.yy.peiwan.util

import android.content.res.Resources

/** Stand-in for the host's density helper: dp to pixels on the device's display. */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Float = dp2px(dp)

    @JvmStatic
    fun dipToPx(dp: Int, context: android.content.Context): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The same conversion under the host's nested name. */
    object Dp {
        @JvmStatic
        fun dp2px(dp: Int): Float = DensityUtils.dp2px(dp)

        @JvmStatic
        fun toPx(dp: Int): Float = DensityUtils.dp2px(dp)
        /** Loads the image at url into the view (Glide), cropped to a circle when asked. */
        @JvmStatic
        fun loadImage(view: android.widget.ImageView, url: String?, holder: Any?, placeholder: Int, circle: Boolean) {
            val request = com.bumptech.glide.Glide.with(view).load(url)
            (if (circle) request.circleCrop() else request).into(view)
        }
    }

    /** Loads the image at url into the view (Glide). */
    @JvmStatic
    fun loadImg(view: android.widget.ImageView, url: String?) {
        com.bumptech.glide.Glide.with(view).load(url).into(view)
    }

    /** Shows the placeholder, then the image at url (Glide) when there is one. */
    fun android.widget.ImageView.loadImage(url: String?, placeholder: Int) {
        setImageResource(placeholder)
        if (!url.isNullOrBlank()) com.bumptech.glide.Glide.with(this).load(url).into(this)
    }

    /** The view's left and right padding (px), its top and bottom kept. */
    @JvmStatic
    fun setPadding(view: android.view.View, left: Int, right: Int) {
        view.setPadding(left, view.paddingTop, right, view.paddingBottom)
    }

    /** The view's clicks as a stream (one Unit a click) while someone subscribes. */
    @JvmStatic
    fun clicks(view: android.view.View): io.reactivex.Observable<Unit> = io.reactivex.Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(Unit) }
        emitter.setCancellable { view.setOnClickListener(null) }
    }
}
