/*
 * A RecyclerView that reports the same left and right fading-edge strength, ten times the screen
 * density, taken from the app context's resources or from the system resources when no app context
 * is available.
 */
package com.yy.dreamer.minigame.seat

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet

import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView

import com.yy.mobile.config.BasicConfig

class SeatRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * At a density of 3.0 this returns 30f, and the right edge uses the same formula.
     */
    override fun getLeftFadingEdgeStrength(): Float {
        //左边渐隐效果(宽度)
        return 10f * (BasicConfig.getInstance()?.appContext?.resources
            ?: Resources.getSystem()).displayMetrics.density
    }

    override fun getRightFadingEdgeStrength(): Float {
        //右边渐隐效果(宽度)
        return 10f * (BasicConfig.getInstance()?.appContext?.resources
            ?: Resources.getSystem()).displayMetrics.density
    }
}
