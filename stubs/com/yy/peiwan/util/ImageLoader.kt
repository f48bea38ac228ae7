package com.yy.peiwan.util

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Stand-in for the host's image loader: loads the URL into the view through Glide. */
object ImageLoader {
    fun ImageView.loadImage(url: String?) {
        Glide.with(this).load(url).into(this)
    }

    /** The URL into the view, the placeholder shown until it loads (or when it fails). */
    fun loadImage(view: ImageView, url: String?, placeholderRes: Int = 0) {
        Glide.with(view).load(url).placeholder(placeholderRes).error(placeholderRes).into(view)
    }
}
