/*
 * Adapts a SkillSeatView to the normal seat layout. On construction it sizes the seat to the
 * normal expanded dimensions and moves the emoji animation down by 10dp. Size changes go through
 * setWidthHeight, which picks the wave view's bottom margin by checking whether the height is the
 * expanded one. Each setUid call ends by hiding the self-take-seat button and the online text, so
 * showSelfUpSeatStyle only sticks when it is called after setUid.
 */
package com.yy.dreamer.obbevia.seat.widget

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.peiwan.util.KtExtentionsUtil.Companion.dp

/**
 * <p><b>模块名称：</b>普通麦位适配</p>
 */
class UgcNormalSeatDecorator(private val roomOwView: SkillSeatView) : SkillSeatDecorator(roomOwView) {

    override val logTag = "UgcNormalSeatDecorator"

    /**
     * Calling setWidthHeight here runs this class's override, so the wave view margin is set
     * during construction as well as the seat size.
     */
    init {
        setWidthHeight(
            roomOwView.context.resources.getDimension(R.dimen.ugc_seat_width_normal).toInt(),
            roomOwView.context.resources.getDimension(R.dimen.ugc_seat_height_normal_expand).toInt()
        )

        // The top margin is changed only when the emoji view's params are
        // FrameLayout.LayoutParams.
        val layoutParams = seatView.mSVGAEmoji?.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.topMargin = 10.dp.toInt()
        seatView.mSVGAEmoji?.layoutParams = layoutParams
    }

    override fun setUid(uid: Long, firstSet: Boolean) {
        LogInjectManager.info("Inject_UgcNormalSeatDecorator", arrayOf<Any?>("setUid", uid, firstSet))
        // Hiding runs after the base update, so the self-take-seat style is cleared every time a
        // uid is assigned, including the first time.
        super.setUid(uid, firstSet)
        hideSelfUpSeatStyle()
    }

    override fun setWidthHeight(width: Int, height: Int) {
        LogInjectManager.info("Inject_UgcNormalSeatDecorator", arrayOf<Any?>("setWidthHeight", width, height))
        super.setWidthHeight(width, height)
        val params = (seatView.waveView?.layoutParams as? RelativeLayout.LayoutParams)?.also {
            // The height is compared against the same truncated dimension that init passes, so the
            // init call always gets 28dp; any other height, such as a collapsed one, gets 18dp.
            val space = if (height == seatView.context.resources.getDimension(R.dimen.ugc_seat_height_normal_expand).toInt()) 28 else 18
            it.bottomMargin = space.dp.toInt()
        }
        // The params are assigned back so the view lays out again with the new margin.
        seatView.waveView?.layoutParams = params
    }

    fun getRoomOwView(): SkillSeatView? {
        LogInjectManager.info("Inject_UgcNormalSeatDecorator", arrayOf<Any?>("getRoomOwView"))
        return roomOwView
    }

    fun hideSelfUpSeatStyle() {
        LogInjectManager.info("Inject_UgcNormalSeatDecorator", arrayOf<Any?>("hideSelfUpSeatStyle"))
        roomOwView.mSelfUpSeatBtn?.visibility = View.GONE
        seatView.mUserOnlineTv?.visibility = View.GONE
    }

    /**
     * The online text view is made visible but with its text cleared, while the button shows the
     * given tips.
     */
    fun showSelfUpSeatStyle(tips: String) {
        LogInjectManager.info("Inject_UgcNormalSeatDecorator", arrayOf<Any?>("showSelfUpSeatStyle", tips))
        roomOwView.mSelfUpSeatBtn?.visibility = View.VISIBLE
        roomOwView.mSelfUpSeatBtn?.text = tips
        seatView.mUserOnlineTv?.text = ""
        seatView.mUserOnlineTv?.visibility = View.VISIBLE
    }
}
