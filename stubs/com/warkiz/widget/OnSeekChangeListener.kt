package com.warkiz.widget

/** Stand-in for the IndicatorSeekBar library's listener. */
interface OnSeekChangeListener {
    fun onSeeking(params: SeekParams?)
    fun onStartTrackingTouch(seekBar: IndicatorSeekBar?)
    fun onStopTrackingTouch(seekBar: IndicatorSeekBar?)
}
