/*
 * Center-control item that opens the seat waiting list. On click it shows SkillWaitListComponent
 * as a dialog through DialogLauncher, using the delegate's activity and its
 * supportFragmentManager, and then dismisses the panel.
 */
package com.yy.dreamer.zensatra.ui.components.centercontrol.views

import android.content.Context
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.peiwan.util.DialogLauncher

class SeatWaitListActionView : BaseOperaView {
    constructor(context: Context) : super(context) {
        // Creating the view reports its own event, apart from the click event below.
        ChannelStatsUtil.reportClick("0030")
    }

    override fun doLogic() {
        vText.text = "候场列表"
        vIcon.setImageResource(R.drawable.drbase_icon_seat_wait_menu)
        setOnClickListener {
            // With no activity, no dialog opens and the click event is not reported, but the panel
            // is still dismissed.
            delegate?.provideActivity()?.let { activity ->
                ChannelStatsUtil.reportClick("0031")
                DialogLauncher.showDialog(
                    activity,
                    activity.supportFragmentManager,
                    SkillWaitListComponent::class.java,
                    "SkillWaitListComponent"
                )
            }
            delegate?.dismissTarget()
        }
    }
}
