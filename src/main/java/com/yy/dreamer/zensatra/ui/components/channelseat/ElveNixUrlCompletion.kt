/*
 * Callback for an SVGA parse: on success it puts the parsed animation on the given view and plays
 * it once; on failure it only logs.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.util.log.Logger

internal class ElveNixUrlCompletion(private val view: SVGAImageView) : SVGAParser.ParseCompletion {
    /**
     * The video item is assigned before startAnimation so the view has content when playback
     * begins.
     */
    override fun onComplete(videoItem: SVGAVideoEntity) {
        LogInjectManager.info("Inject_BaseZensaTraSeatComponent\$playSvga\$3\$1\$1", arrayOf<Any?>("onComplete", videoItem))
        Logger.i("ZensaTraSeatComponent", "elveNixUrl load svga success")
        view.videoItem = videoItem
        // A single pass; the animation does not repeat.
        view.loops = 1
        view.startAnimation()
    }

    /**
     * The view is left untouched on failure and nothing is retried.
     */
    override fun onError() {
        LogInjectManager.info("Inject_BaseZensaTraSeatComponent\$playSvga\$3\$1\$1", arrayOf<Any?>("onError"))
        Logger.e("ZensaTraSeatComponent", "elveNixUrl error=")
    }
}
