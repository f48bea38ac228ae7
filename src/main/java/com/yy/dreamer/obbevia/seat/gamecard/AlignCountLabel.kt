package com.yy.dreamer.obbevia.seat.gamecard

import android.content.res.Resources
import android.view.View
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig

internal suspend fun UGCLorleNoGameCardComponent.alignCountLabel(pair: Pair<Int, Int>) {
    // Density converts dp to pixels, falling back to system resources: at density 3 and x=500 the
    // label lands at 500 - 30 - 66 = 404.
    val count = this.view?.findViewById<View?>(R.id.game_img_count)
    // Places the label 10dp + 22dp to the left of the given x position
    count?.setX(
        pair.first.toFloat() -
            10 * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density -
            22 * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density
    )
}
