/*
 * Restyles a wrapped seat view as the MVP seat, and starts as soon as it is built by turning the
 * anchor label into a bold "MVP" pill with gradient-colored text. After that it intercepts the
 * seat callbacks. The mic order is dropped. Gender updates run the superclass logic first, then
 * hide the wave and set a fixed avatar border. The boss-seat frame always shows the MVP border
 * image. The seat is reached both through seatView, which holds the constructor argument, and
 * through the superclass's skillSeatView.
 */
package com.yy.dreamer.heartmatch.widget

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.view.View

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.drawable.DrawableCreator
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.ui.utils.DimenUtil
import com.yy.mobile.util.log.YLog
import com.yy.peiwan.util.SizeUtil
import com.yy.peiwan.util.ResUtil

class HeartMatchMvpSeatDecorator constructor(mvpSeatView: SkillSeatView) :
    SkillSeatDecorator(mvpSeatView) {
    private val seatView: SkillSeatView
    private val TAG = "HeartMatchMvpSeatDecorator"

    init {
        seatView = mvpSeatView
        showMvpStyle()
        YLog.debug(TAG, "init....MvpSeatDecorator")
    }

    /**
     * This property has only a getter and no backing field, so showMvpStyle can use it from init
     * even though it is declared after the init block. Each read returns a new function that
     * builds a left-to-right gradient from x=0 to the given width, clamped to the end colors
     * beyond that width.
     */
    private val mvpTextShader: (Float) -> Shader?
        get() {
            LogInjectManager.info("Inject_HeartMatchMvpSeatDecorator", arrayOf<Any?>("getMvpTextShader"))
            return { curWidth ->
                LogInjectManager.info(
                    "Inject_HeartMatchMvpSeatDecorator\$getMvpTextShader\$1",
                    arrayOf<Any?>("invoke", curWidth)
                )
                LinearGradient(
                    0f, 0f, curWidth, 0f,
                    ResUtil.getColor(R.color.anchor_text_start),
                    ResUtil.getColor(R.color.anchor_text_end),
                    Shader.TileMode.CLAMP
                )
            }
        }

    private fun showMvpStyle() {
        LogInjectManager.info("Inject_HeartMatchMvpSeatDecorator", arrayOf<Any?>("showMvpStyle"))
        if (Build.VERSION.SDK_INT > 29) {
            skillSeatView.mAnchorLabelTv?.setForceDarkAllowed(false)
        }
        skillSeatView.mAnchorLabelTv?.text = "MVP"
        skillSeatView.mAnchorLabelTv?.visibility = View.VISIBLE
        skillSeatView.mAnchorLabelTv?.typeface = Typeface.DEFAULT_BOLD
        skillSeatView.mAnchorLabelTv?.background = DrawableCreator.Builder()
            .setCornersRadius(DimenUtil.dpToPx(skillSeatView.context, 20f))
            .setSolidColor(skillSeatView.context.resources.getColor(R.color.drbase_color_F6EFE1))
            .setStrokeWidth(SizeUtil.dp2px(1))
            .setStrokeColor(skillSeatView.context.resources.getColor(0x3F0300B2))
            .setGradientAngle(0)
            .build()
        try {
            val textSize = skillSeatView.mAnchorLabelTv?.getPaint()?.getTextSize()
            // Estimates the text width as text size times character count instead of measuring it:
            // a 30 px size and "MVP" give a 90 px gradient span. If the label view is missing, the
            // !! throws, and the catch below turns that into a log line.
            val dstMaxWidth = textSize!! * (skillSeatView.mAnchorLabelTv?.text)!!.length
            val shader: Shader? = mvpTextShader(dstMaxWidth)
            skillSeatView.mAnchorLabelTv?.getPaint()?.setShader(shader)
            skillSeatView.mAnchorLabelTv?.invalidate()
        } catch (e: Exception) {
            YLog.info(TAG, "showMvpStyle error->$e")
        }
    }

    /**
     * mvp 不需要麦序数据
     */
    override fun setMicOrder(order: Int) {
        // super is not called, so the order never reaches the base decorator.
        LogInjectManager.info("Inject_HeartMatchMvpSeatDecorator", arrayOf<Any?>("setMicOrder", order))
    }

    override fun setUserGender(gender: Int, isAnchor: Boolean) {
        LogInjectManager.info("Inject_HeartMatchMvpSeatDecorator", arrayOf<Any?>("setUserGender", gender, isAnchor))
        // The superclass runs first, so the wave hiding and the 2 dp MVP border below replace
        // whatever it set on these two views.
        super.setUserGender(gender, isAnchor)
        seatView.waveView?.visibility = View.GONE
        seatView.avatarView?.setBorder(DimenUtil.dpToPx(seatView.context, 2f), R.color.voice_heart_match_mvp_border)
    }

    override fun showBossSeatView(isFate: Boolean) {
        LogInjectManager.info("Inject_HeartMatchMvpSeatDecorator", arrayOf<Any?>("showBossSeatView", isFate))
        // isFate is ignored and super is not called, so the frame always shows the MVP border
        // image.
        skillSeatView.mBossSeatView?.visibility = View.VISIBLE
        skillSeatView.mBossSeatView?.setImageResource(R.drawable.drbase_ic_mvp_seat_border)
    }

    fun hideBossSeatView() {
        LogInjectManager.info("Inject_HeartMatchMvpSeatDecorator", arrayOf<Any?>("hideBossSeatView"))
        skillSeatView.mBossSeatView?.visibility = View.GONE
    }
}
