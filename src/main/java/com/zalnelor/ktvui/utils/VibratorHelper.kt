package com.zalnelor.ktvui.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** Vibrates the device, e.g. to tell the singer that the prepare countdown has begun. */
class VibratorHelper private constructor(context: Context) {
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    fun vibrate(ms: Long) {
        if (vibrator?.hasVibrator() != true) return
        vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    companion object {
        /** A helper on the application's vibrator of [context]. */
        fun getInstance(context: Context): VibratorHelper = VibratorHelper(context.applicationContext)
    }
}
