package com.warkiz.widget

/** Stand-in for the IndicatorSeekBar library (com.warkiz.widget, which no registry serves): one seek step. */
class SeekParams(@JvmField val seekBar: IndicatorSeekBar, @JvmField val progress: Int, @JvmField val fromUser: Boolean)
