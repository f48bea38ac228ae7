/*
 * Seat view for the five-seat layout that reuses the SkillSeatView build steps and swaps in its
 * own background image. buildBackground lets the base class build first and then sets the normal
 * image, which UgcLorleNo5SeatDecorator.setCheckedState later replaces with the selected one;
 * buildForeground only logs and defers to the base class.
 */
package com.yy.dreamer.obbevia.seat.widget

import android.content.Context
import android.util.AttributeSet
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.view.BLFrameLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView

class UgcLorleNo5SeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    SkillSeatView(context, attrs, defStyleAttr) {

    override fun buildBackground(context: Context, parent: BLFrameLayout) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatView", arrayOf<Any?>("buildBackground", context, parent))

        super.buildBackground(context, parent)
        // Runs after super, so the image goes onto whatever background view the base class has
        // built.
        mSeatBackground?.setImageResource(R.drawable.drbase_ic_ugc_lorleno_seat_bg_normal)
    }

    override fun buildForeground(context: Context, parent: BLFrameLayout) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatView", arrayOf<Any?>("buildForeground", context, parent))

        super.buildForeground(context, parent)
    }

}
