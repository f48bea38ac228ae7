package com.zalnelor.ktvui.utils

import android.view.View

/** Small view animations of the KTV panel. */
object AnimationHelper {
    /** Fades the view in while it grows from half size to full size. */
    fun playFadeZoom(view: View?) {
        view ?: return
        view.animate().cancel()
        view.alpha = 0f
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300L).start()
    }
}
