/*
 * Handles the result of parsing the hat-transition SVGA animation for a SkillSeatDecorator's seat.
 * When parsing succeeds and the seat view is still attached to a window, it shows the seat's
 * mHatTransSvgaView and plays the parsed animation once. When parsing fails, it only logs an
 * error.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import android.view.View
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.util.log.MLog

class HatTransitionCallback(private val decorator: SkillSeatDecorator) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        LogInjectManager.info("Inject_SkillSeatDecorator${"$"}setGrabHatInfo${"$"}3${"$"}onAnimationStart${"$"}1", arrayOf("onComplete", videoItem))
        // The callback can arrive after the seat view has left the window; in that case nothing is
        // made visible or started.
        if (!decorator.seatView().isAttachedToWindow) {
            return
        }
        MLog.d(decorator.logTag, "hatTransitionSvga onComplete")
        decorator.seatView().mHatTransSvgaView?.visibility = View.VISIBLE
        val drawable = SVGADrawable(videoItem)
        // Setting loops to 1 plays the transition a single time instead of repeating it.
        decorator.seatView().mHatTransSvgaView?.loops = 1
        decorator.seatView().mHatTransSvgaView?.setImageDrawable(drawable)
        decorator.seatView().mHatTransSvgaView?.startAnimation()
    }

    override fun onError() {
        LogInjectManager.info("Inject_SkillSeatDecorator${"$"}setGrabHatInfo${"$"}3${"$"}onAnimationStart${"$"}1", arrayOf("onError"))
        MLog.e(decorator.logTag, "hatTransitionSvga onError")
    }
}
