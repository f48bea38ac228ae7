/*
 * Shrinks a voice-room seat view to its normal grid size and repositions the decorations drawn
 * around the avatar. Construction sets the seat and avatar size from dimension resources, then
 * resizes the hat, PK hat, PK effect, emoji, charm badge, nickname and order number, most of them
 * tied to the avatar size. The avatar override runs from the constructor and again whenever the
 * base class calls it. setCharmValue writes the formatted charm text, lets
 * calculateCharmValueDisplay switch it to a shorter form if it is too wide, and caches the icon id
 * in the view tag. Each method first logs its name and arguments through LogInjectManager.
 */
package inject.weldazo

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.drawable.DrawableCreator
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.weldazo.widget.WeldaZoNormalSeatView
import com.yy.mobile.plugin.fennero.ui.components.channelseat.widget.SeatView
import com.yy.mobile.plugin.fennero.ui.utils.CharmFormatUtil
import com.yy.mobile.ui.utils.DensityUtil
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.KtExtentionsUtil.Companion.dpToPx
import com.yy.peiwan.util.KtExtentionsUtil.Companion.dpToPxFloat

/**
 * 麦位装饰器
 */
class WeldaZoNormalSeatDecorator(normalView: WeldaZoNormalSeatView) :
    SkillSeatDecorator(normalView) {

    /**
     * Tag for the Logger.debug calls in calculateCharmValueDisplay.
     */
    override val logTag = "WeldaZoNormalSeatDecorator"

    init {
        (normalView).setWidthHeight(
            ((seatView as SeatView).context.resources.getDimension(R.dimen.skill_video_seat_width_normal)).toInt(),
            ((seatView).context.resources.getDimension(R.dimen.skill_video_seat_height_normal)).toInt()
        )
        // Kept in pixels because the charm badge and nickname below are placed relative to the
        // avatar's bottom edge.
        val avatar_wh = ((seatView).context.resources.getDimension(R.dimen.skill_video_seat_avatar_normal)).toInt()
        setUserAvatarWidthHeight(
            avatar_wh,
            ifGrid = true
        )
        // A safe cast yields null when the parent is not a FrameLayout, and the apply blocks below
        // then change nothing.
        val hatParam =
            (seatView.mGrabHatSVGAImageView?.layoutParams as? FrameLayout.LayoutParams)
        val transSvgaParam =
            (seatView.mHatTransSvgaView?.layoutParams as? FrameLayout.LayoutParams)
        // The grab hat and its transition animation get the same 22dp box at the top-left with
        // zero margins, so they overlap exactly.
        hatParam?.apply {
            width = 22.dpToPx().toInt()
            height = 22.dpToPx().toInt()
            leftMargin = 0.dpToPx().toInt()
            topMargin = 0.dpToPx().toInt()
        }
        transSvgaParam?.apply {
            width = 22.dpToPx().toInt()
            height = 22.dpToPx().toInt()
            leftMargin = 0.dpToPx().toInt()
            topMargin = 0.dpToPx().toInt()
        }
        // Setting layoutParams again makes the view lay itself out with the changed values.
        seatView.mGrabHatSVGAImageView?.layoutParams = hatParam
        seatView.mHatTransSvgaView?.layoutParams = transSvgaParam

        // 处理pk帽子
        val pkHat = seatView.getPkHatView()
        pkHat?.apply {
            // 32dp box pinned top-left, shifted 15dp right and 5dp up through a negative margin so
            // it rises above the seat.
            layoutParams = (layoutParams as? FrameLayout.LayoutParams)?.apply {
                width = 32.dpToPx().toInt()
                height = 32.dpToPx().toInt()
                gravity = Gravity.TOP or Gravity.LEFT
                marginStart = 15.dpToPx().toInt()
                topMargin = (-5).dpToPx().toInt()
                marginEnd = 0
            }
        }
        //处理pk礼物特效
        val pkGiftView = seatView.getPkEffectSvgaView()
        pkGiftView?.apply {
            layoutParams = (layoutParams as? FrameLayout.LayoutParams)?.apply {
                width = 50.dpToPx().toInt()
                height = 50.dpToPx().toInt()
            }
        }

        //处理表情
        seatView.mSVGAEmoji?.let {
            // The emoji animation is centred over the seat at 35dp.
            it.layoutParams = (it.layoutParams as? FrameLayout.LayoutParams)?.apply {
                width = 35.dpToPx().toInt()
                height = 35.dpToPx().toInt()
                topMargin = 0.dpToPx().toInt()
                gravity = Gravity.CENTER
            }
        }

        seatView.mUserCharmLayout?.run {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // Lifts the badge so it overlaps the avatar's lower edge. At density 3 with a
                // 135px avatar: 6.5dp is 19.5px, truncated to 19, giving a 116px margin.
                topMargin = avatar_wh - 6.5f.dpToPxFloat().toInt()
            }
            // The color is looked up by a raw numeric resource id and fills a background with 8dp
            // rounded corners.
            val countryColor = (seatView as SeatView).context.resources.getColor(2131099735)
            background = DrawableCreator.Builder()
                .setCornersRadius(DensityUtil.dip2px((seatView as SeatView).context, 8.0f).toFloat())
                .setSolidColor(countryColor)
                .build()
            // Needed because the margin above was changed in place and never reassigned.
            requestLayout()
        }

        seatView.nickTextView?.run {
            // With no ellipsis and one line, a long nickname is cut off rather than shortened with
            // dots.
            ellipsize = null
            maxLines = 1
            textSize = 8f
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                rightMargin = 0
            }
            requestLayout()
        }

        seatView.nickContainer?.run {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The nickname starts 7dp below the avatar's bottom edge.
                topMargin = avatar_wh + 7.dpToPx().toInt()
            }
            requestLayout()
        }

        seatView.micOrderTextView?.run {
            textSize = 7f
            // Only width and height are set, so any LayoutParams subtype works here.
            layoutParams?.apply {
                width = 10.dpToPx().toInt()
                height = 10.dpToPx().toInt()
            }
            requestLayout()
        }
    }

    /**
     * 计算 魅力值的展示，超出可用宽度时改用简写
     */
    private fun calculateCharmValueDisplay(charmValue: Long, charmValueDisplay: String, setCharmValue: TextView) {
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("calculateCharmValueDisplay", charmValue, charmValueDisplay, setCharmValue)
        )
        // The usable width is the seat width minus 2+2+8+1 = 13dp of fixed space. At density 3 a
        // 180px seat leaves 180 − 39 = 141px.
        val contract_0 = (seatView as SeatView).context.resources.getDimension(R.dimen.skill_video_seat_width_normal).toInt()
        val contract_1 = 2.dpToPx()
        val contract_2 = 2.dpToPx()
        val contract_3 = 8.dpToPx()
        val contract_4 = 1.dpToPx()
        val maxDisplayWidth = contract_0 - contract_1 - contract_2 - contract_3 - contract_4
        var displayText = setCharmValue
        // Measured with the TextView's own paint, so the result matches the current text size.
        val textWidth = displayText.paint.measureText(charmValueDisplay)
        Logger.debug(logTag, "maxDisplayWidth:$maxDisplayWidth" + " textWidth:$textWidth setCharmValue:" + charmValueDisplay)
        // Only text wider than the limit is replaced; narrower text keeps the form that
        // setCharmValue wrote.
        if (textWidth > maxDisplayWidth) {
            val displayText = CharmFormatUtil.formatNumber(charmValue, false, "w", "e")
            Logger.debug(logTag, "setCharmValue:" + charmValueDisplay + " replace:" + displayText)
            setCharmValue.setText(displayText)
        }
    }

    /**
     * 调整头像及周边视图的位置
     */
    override fun setUserAvatarWidthHeight(avatar_width: Int, ifGrid: Boolean) {
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("setUserAvatarWidthHeight", avatar_width, ifGrid)
        )
        // The base sizing runs first, and the margins below then override whatever it left.
        super.setUserAvatarWidthHeight(avatar_width, ifGrid)
        val params = seatView.avatarView?.layoutParams as? RelativeLayout.LayoutParams
        params?.topMargin = 0.dpToPx().toInt()
        seatView.avatarView?.layoutParams = params

        // Only the first element of seatEmptyView is adjusted.
        val emptyView = seatView.seatEmptyView?.getOrNull(0) as? View
        emptyView?.apply {
            val emptyParams = layoutParams as? RelativeLayout.LayoutParams
            emptyParams?.topMargin = 4.dpToPx().toInt()
            layoutParams = emptyParams
        }

        var waveParams = seatView.waveView?.layoutParams as? RelativeLayout.LayoutParams
        waveParams?.bottomMargin = 10.dpToPx().toInt()
        seatView.waveView?.layoutParams = waveParams
        // The speaking wave is drawn 1dp wide and sits 10dp above the bottom.
        seatView.waveView?.setWaveWidth(1.dpToPx().toInt())

        var lockParams = seatView.mSeatLockView?.layoutParams as? FrameLayout.LayoutParams
        var bossParams = seatView.mBossSeatView?.layoutParams as? FrameLayout.LayoutParams
        // The lock and boss overlays both drop 4dp, matching the empty-seat placeholder.
        lockParams?.topMargin = 4.dpToPx().toInt()
        bossParams?.topMargin = 4.dpToPx().toInt()
        seatView.mSeatLockView?.layoutParams = lockParams
        seatView.mBossSeatView?.layoutParams = bossParams
    }

    /**
     * 变声标记放到右上角
     */
    override fun updateVoiceChangerMarkPosition() {
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("updateVoiceChangerMarkPosition")
        )
        val mVoiceChangerMark = seatView.mVoiceChangerMark
        (mVoiceChangerMark?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            // A 12dp mark inset 5dp from the top-right corner; it is unchanged if its parent is
            // not a FrameLayout.
            width = 12.dpToPx().toInt()
            height = 12.dpToPx().toInt()
            rightMargin = 5.dpToPx().toInt()
            topMargin = 5.dpToPx().toInt()
            gravity = Gravity.TOP or Gravity.RIGHT
            mVoiceChangerMark?.layoutParams = this
        }
    }

    override fun setCharmValue(charmValue: Long, charmIcon: Int) {
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("setCharmValue", charmValue, charmIcon)
        )
        // The text is only rewritten when it differs, so repeated updates with the same value skip
        // measuring.
        val setCharmValue = CharmFormatUtil.formatNumber(charmValue, true, "w", "e")
        if (setCharmValue != seatView.mUserCharmTv?.text) {
            seatView.mUserCharmTv?.let {
                it.text = setCharmValue
                // Called after the text is set, so a too-wide value is overwritten by the shorter
                // form.
                calculateCharmValueDisplay(charmValue, setCharmValue, it)
            }
        }
        // The tag holds the last icon resource id. With it, the drawable is loaded on the first
        // call and again only when the id changes.
        var existCharmIcon = (seatView.mUserCharmTv?.tag as? Int)
        if (null == existCharmIcon || existCharmIcon != charmIcon) {
            seatView.mUserCharmTv?.context?.let {
                val drawable = ContextCompat.getDrawable(it, charmIcon)
                drawable?.let {
                    // Bounds must be set for setCompoundDrawables; the icon is an 8dp square to
                    // the left of the text.
                    it.setBounds(0, 0, 8.dpToPx().toInt(), 8.dpToPx().toInt())
                    seatView.mUserCharmTv?.setCompoundDrawables(it, null, null, null)
                    // The tag is written only after a drawable is found, so a failed load is
                    // retried on the next call.
                    seatView.mUserCharmTv?.setTag(charmIcon)
                }
            }
        }
    }

}
