/*
 * Center-control item that lets a manager who is currently in a seat leave it. doLogic shows the
 * item only when the core service exists and both meIsManager and meInSeat are true; in every
 * other case it hides itself.
 */
package com.yy.dreamer.zensatra.ui.components.centercontrol.views

import skillcore.ZensaTraCore as IZensaTraCore
import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView
import com.yy.dreamer.plugin.dreamervoiceroomx.R

class DownSeatActionView : BaseOperaView {
    constructor(context: Context) : super(context)

    override fun doLogic() {
        DartsApi.getDartsNullable(IZensaTraCore::class.java)?.let { core ->
            if (core.meIsManager() && core.meInSeat()) {
                visibility = VISIBLE
                vText.text = "下座"
                vIcon.setImageResource(R.drawable.drbase_icon_down_seat_menu)
                setOnClickListener {
                    // The core is fetched again at click time, and downSeat runs in the activity's
                    // lifecycleScope. With no activity, nothing is sent, but the panel is still
                    // dismissed.
                    delegate?.provideActivity()?.lifecycleScope?.let { scope ->
                        DartsApi.getDartsNullable(IZensaTraCore::class.java)?.downSeat(scope)
                    }
                    delegate?.dismissTarget()
                }
            } else {
                visibility = GONE
            }
        } ?: run {
            visibility = GONE
        }
    }
}
