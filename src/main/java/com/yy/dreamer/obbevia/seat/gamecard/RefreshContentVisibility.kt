/*
 * Shows the content view or the empty view, hiding the other, then makes the empty view report a
 * stats event and open the add-or-edit card dialog when tapped.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.util.ifTrue

internal suspend fun UGCLorleNoGameCardComponent.refreshContentVisibility(showEmpty: Boolean) {
    this.view?.findViewById<View?>(R.id.content)?.let { contentView ->
        (!showEmpty).ifTrue {
            contentView.visibility = 0
            contentView
        } ?: run { contentView.visibility = 8 }
    }
    this.view?.findViewById<View?>(com.yy.dreamer.plugin.dreamervoiceroomx.R.id.empty)?.let { emptyView ->
        showEmpty.ifTrue {
            emptyView.visibility = 0
            emptyView
        } ?: run { emptyView.visibility = 8 }
    }
    this.view?.findViewById<View?>(com.yy.dreamer.plugin.dreamervoiceroomx.R.id.empty)?.let { emptyView ->
        emptyView.setOnClickListener {
            ChannelStatsUtil.reportStats("60141446")
            this.openAddOrEditCardDialog()
        }
    }
}
