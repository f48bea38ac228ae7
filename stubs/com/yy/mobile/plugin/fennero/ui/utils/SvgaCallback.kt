package com.yy.mobile.plugin.fennero.ui.utils

import com.opensource.svgaplayer.SVGACallback

/** Stand-in for the host's SVGA callback adapter: every call does nothing unless overridden. */
abstract class SvgaCallback : SVGACallback {
    override fun onPause() {}
    override fun onFinished() {}
    override fun onRepeat() {}
    override fun onStep(frame: Int, percentage: Double) {}
}
