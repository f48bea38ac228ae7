package com.opensource.svgaplayer

/** Stand-in for the SVGA player library's playback callback. */
interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
