package com.yy.dreamer.utils

import android.content.Context
import com.opensource.svgaplayer.SVGAImageView
import com.yy.common.Image.ImageManager

/** Plays the animation at url in view, looping; onOk is told once it shows. */
fun ImageManager.loadSvga(context: Context, url: String, view: SVGAImageView, onOk: () -> Unit) {
    loadSvga(context, url, view, 0, onOk)
}
