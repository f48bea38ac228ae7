/*
 * Shows or hides the copy button and sets its click listener to match: when shown, a tap copies
 * the user's game-card nick through the store and toasts; when hidden, the listener is cleared.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.ifTrue
import com.yy.peiwan.baseui.widget.toast.ToastUtil

internal suspend fun UGCLorleNoGameCardComponent.updateCopyVisibility(show: Boolean) {
    this.view?.findViewById<View?>(R.id.copy)?.let { copyView ->
        show.ifTrue {
            copyView.visibility = 0
            copyView
        } ?: run { copyView.visibility = 8 }
        copyView.setOnClickListener(
            if (show) {
                View.OnClickListener {
                    // Without a Context only the toast runs.
                    copyView.context?.let { context ->
                        this.getStore().copyCurUserGameCardNick(context)
                    }
                    ToastUtil.show("已复制昵称")
                }
            } else {
                null
            }
        )
    }
}
