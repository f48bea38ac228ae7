/*
 * Fits a WeldaZoNormalSeatView to the normal seat size and formats the charm value shown on the
 * seat. The constructor does all layout work once. It sets the seat size from dimension resources
 * and sizes the avatar through setUserAvatarWidthHeight. It then adjusts the hat, PK, emoji,
 * charm, nickname and mic-order views, and the charm and nickname offsets are derived from the
 * avatar size. setCharmValue writes the formatted charm text, shortens it through fitCharmText
 * when it is too wide, and swaps the icon only when the drawable id cached in the view's tag
 * changes.
 */
package weldazo.decorator

import android.view.Gravity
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
import com.yy.mobile.plugin.fennero.ui.utils.CharmFormatUtils
import com.yy.mobile.ui.utils.DensityUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.KtExtentionsUtil

/**
 * Every child view is reached through seatView() and may be null, so each step uses safe calls and
 * safe casts on its LayoutParams.
 */
class WeldaZoNormalSeatDecorator(normalView: WeldaZoNormalSeatView) :
    SkillSeatDecorator(normalView) {

    /**
     * Used only by the Logger calls in fitCharmText.
     */
    private val logTag = "WeldaZoNormalSeatDecorator"

    init {

        // getDimension returns pixels as a Float, and toInt truncates them.
        normalView.setWidthHeight(
            seatView().context.resources.getDimension(R.dimen.skill_video_seat_width_normal).toInt(),
            seatView().context.resources.getDimension(R.dimen.skill_video_seat_height_normal)
                .toInt()
        )

        // The nickname and charm offsets below are measured from this pixel size.
        val avatarSize = seatView().context.resources.getDimension(R.dimen.skill_video_seat_avatar_normal).toInt()
        setUserAvatarWidthHeight(avatarSize, true)

        //  抢帽
        val grabHatParams = (seatView().mGrabHatSVGAImageView?.layoutParams as? FrameLayout.LayoutParams)?.also { params ->
            params.width = KtExtentionsUtil.dpToPx(22).toInt()
            params.height = KtExtentionsUtil.dpToPx(22).toInt()
            params.leftMargin = KtExtentionsUtil.dpToPx(0).toInt()
            params.topMargin = KtExtentionsUtil.dpToPx(0).toInt()
        }

        val hatTransParams = (seatView().mHatTransSvgaView?.layoutParams as? FrameLayout.LayoutParams)?.also { params ->
            params.width = KtExtentionsUtil.dpToPx(22).toInt()
            params.height = KtExtentionsUtil.dpToPx(22).toInt()
            params.leftMargin = KtExtentionsUtil.dpToPx(0).toInt()
            params.topMargin = KtExtentionsUtil.dpToPx(0).toInt()
        }

        // Both hat views get the 22dp params set above. Assigning layoutParams makes each view lay
        // out again with the mutated values.
        seatView().mGrabHatSVGAImageView?.layoutParams = grabHatParams
        seatView().mHatTransSvgaView?.layoutParams = hatTransParams


        // PK帽子
        seatView().pkHatView?.also { hatView ->
            val pkHatParams = (hatView.layoutParams as? FrameLayout.LayoutParams)?.also { params ->
                params.width = KtExtentionsUtil.dpToPx(32).toInt()
                params.height = KtExtentionsUtil.dpToPx(32).toInt()
                // The hat is anchored top-left, 15dp in from the start. The -5dp top margin pushes
                // it above the view's top edge.
                params.gravity = Gravity.TOP or Gravity.LEFT
                params.marginStart = KtExtentionsUtil.dpToPx(15).toInt()
                params.topMargin = KtExtentionsUtil.dpToPx(-5).toInt()
                params.marginEnd = 0
            }
            hatView.layoutParams = pkHatParams
        }

        //PK SVGA
        seatView().pkEffectSvgaView?.also { effectView ->
            val pkEffectParams = (effectView.layoutParams as? FrameLayout.LayoutParams)?.also {
                // Only the size changes, so the existing margins and gravity are kept.
                it.width = KtExtentionsUtil.dpToPx(50).toInt()
                it.height = KtExtentionsUtil.dpToPx(50).toInt()
            }
            effectView.layoutParams = pkEffectParams
        }

        // 表情
        val emojiParams = (seatView().mSVGAEmoji?.layoutParams as? FrameLayout.LayoutParams)?.also {
            // The static emoji and the dynamic emoji below share the same 35dp centred box.
            it.width = KtExtentionsUtil.dpToPx(35).toInt()
            it.height = KtExtentionsUtil.dpToPx(35).toInt()
            it.topMargin = KtExtentionsUtil.dpToPx(0).toInt()
            it.gravity = Gravity.CENTER
        }
        seatView().mSVGAEmoji?.layoutParams = emojiParams

        //动态表情
        val dynamicEmojiParams = (seatView().mDynamicEmojiIv?.layoutParams as? FrameLayout.LayoutParams)?.also {
            it.width = KtExtentionsUtil.dpToPx(35).toInt()
            it.height = KtExtentionsUtil.dpToPx(35).toInt()
            it.topMargin = KtExtentionsUtil.dpToPx(0).toInt()
            it.gravity = Gravity.CENTER
        }
        seatView().mDynamicEmojiIv?.layoutParams =
            dynamicEmojiParams

        // 魅力值
        seatView().mUserCharmLayout?.also {  linearLayout->
            (linearLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = avatarSize - KtExtentionsUtil.floatDpToPx(6.5f).toInt()
            }
            // The charm row's top margin is avatarSize minus 6.5dp, so it overlaps the avatar's
            // lower edge. For example, a 150px avatar at 2x density gives 150 - 13 = 137px.
            linearLayout.background =
                DrawableCreator.Builder().setCornersRadius(DensityUtils.dpToPx(seatView().context,8f)).
                    setSolidColor(seatView().context.resources.getColor(R.color.color_black_55)).build()
            // The params were changed in place without being reassigned, so an explicit
            // requestLayout is needed to apply them.
            linearLayout.requestLayout()
        }

        //昵称
        seatView().nickTextView?.also {tv ->
            tv.ellipsize = null
            // With ellipsize cleared, a long nickname is clipped at the edge on its single line
            // and shows no ellipsis.
            tv.maxLines = 1
            // The Kotlin textSize setter takes the value in sp.
            tv.textSize = 8f
            (tv.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.rightMargin = 0
            }
            tv.requestLayout()
        }

        //昵称
        seatView().nickContainer?.also {lv ->
            (lv.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // The nickname container starts 7dp below the avatar's bottom, which keeps it
                // under the charm row that overlaps the avatar.
                it.topMargin = avatarSize + KtExtentionsUtil.dpToPx(7).toInt()
            }
            lv.requestLayout()
        }

        //麦序
        seatView().micOrderTextView?.also {tv->
            tv.textSize = 7f
            tv.layoutParams?.let {
                it.width = KtExtentionsUtil.dpToPx(10).toInt()
                it.height = KtExtentionsUtil.dpToPx(10).toInt()
            }
            tv.requestLayout()
        }
    }
    /**
     * Runs the superclass sizing first, then overrides the margins that the normal seat needs. The
     * constructor calls it with avatarSize and true.
     */
    override fun setUserAvatarWidthHeight(size: Int, needUpdate: Boolean) {
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("setUserAvatarWidthHeight", size, needUpdate)
        )
        super.setUserAvatarWidthHeight(size, needUpdate)

        // The avatar is pinned to the top of its RelativeLayout parent.
        val avatarParams = (seatView().avatarView?.layoutParams as? RelativeLayout.LayoutParams)?.also { params ->
            params.topMargin = KtExtentionsUtil.dpToPx(0).toInt()
        }
        seatView().avatarView?.layoutParams = avatarParams

        // Only the first empty-seat view is shifted down 4dp. Nothing happens when there are no
        // such views.
        seatView().seatEmptyView?.firstOrNull()?.also { emptyView ->
            (emptyView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = KtExtentionsUtil.dpToPx(4).toInt()
                emptyView.layoutParams = params
            }
        }

        // The wave's bottom margin is set to 9dp, and its wave width to 1dp in pixels.
        val waveParams = (seatView().waveView?.layoutParams as? RelativeLayout.LayoutParams)?.also { params ->
            params.bottomMargin = KtExtentionsUtil.dpToPx(9).toInt()
        }
        seatView().waveView?.layoutParams = waveParams
        seatView().waveView?.setWaveWidth(KtExtentionsUtil.dpToPx(1).toInt())

        // The boss-seat view also gets a 4dp top margin.
        val bossSeatParams = (seatView().mBossSeatView?.layoutParams as? FrameLayout.LayoutParams)?.also { params ->
            params.topMargin = KtExtentionsUtil.dpToPx(4).toInt()
        }
        seatView().mBossSeatView?.layoutParams = bossSeatParams
    }

    override fun updateVoiceChangerMarkPosition() {
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("updateVoiceChangerMarkPosition")
        )
        // Places the voice-changer mark as a 12dp icon in the top-right corner, inset 5dp from the
        // top and right. The mutated params are assigned back inside run so they take effect.
        seatView().mVoiceChangerMark?.let {
            (it.layoutParams as? FrameLayout.LayoutParams)?.run {
                width = KtExtentionsUtil.dpToPx(12).toInt()
                height = KtExtentionsUtil.dpToPx(12).toInt()
                rightMargin = KtExtentionsUtil.dpToPx(5).toInt()
                topMargin = KtExtentionsUtil.dpToPx(5).toInt()
                gravity = Gravity.TOP or Gravity.RIGHT
                it.layoutParams = this
            }

        }

    }

    /** 计算魅力值显示的格式 */
    private fun fitCharmText(charmValue: Long, setCharmValue: String, mUserCharmTv: TextView) {
        // Called only from setCharmValue, right after the full-format text is set. It changes the
        // text only when the measured width exceeds the limit.
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("calculateCharmValueDisplay", charmValue, setCharmValue, mUserCharmTv)
        )
        //魅力值不能超出这么长，父View宽度-左右margin-图标宽格-图标右margin
        val maxDisplayWidth =
            (seatView().context.resources.getDimension(R.dimen.skill_video_seat_width_normal).toInt()
                    - KtExtentionsUtil.dpToPx(2)
                    - KtExtentionsUtil.dpToPx(2)
                    - KtExtentionsUtil.dpToPx(8)
                    - KtExtentionsUtil.dpToPx(1)
                    )
        // The limit is the seat width minus 13dp. For example, a 210px seat at 3x density leaves
        // 210 - 39 = 171px. measureText uses the TextView's current paint, so the 8sp nickname
        // size plays no part.
        val textWidth = mUserCharmTv.paint.measureText(setCharmValue)
        Logger.info(
            logTag,
            "maxDisplayWidth:$maxDisplayWidth textWidth:$textWidth setCharmValue:$setCharmValue"
        )
        // When the text is too wide, the same value is reformatted with false as the second
        // argument, where setCharmValue passes true. The "w" and "e" arguments stay the same.
        if (textWidth > maxDisplayWidth) {
            val replace = CharmFormatUtils.CharmFormatter.formatCharmValue(
                charmValue,
                false,
                "w",
                "e"
            )
            Logger.info(logTag, "setCharmValue:$setCharmValue replace:$replace")
            mUserCharmTv.text = replace
        }
    }

    override fun setCharmValue(charmValue: Long, res: Int) {
        LogInjectManager.info(
            "Inject_WeldaZoNormalSeatDecorator",
            arrayOf<Any?>("setCharmValue", charmValue, res)
        )
        val setCharmValue =
            CharmFormatUtils.CharmFormatter.formatCharmValue(charmValue, true, "w", "e")
        // An unchanged value skips the set and the fit. Once fitCharmText has stored the short
        // form, the next call with the same value no longer matches, so the full form is set and
        // fitted again.
        if (setCharmValue != seatView().mUserCharmTv?.text) {
            seatView().mUserCharmTv?.also {
                it.text = setCharmValue
                fitCharmText(charmValue, setCharmValue, it)
            }
        }

        // The tag caches the last icon resource id applied. It is null before any icon is set or
        // when the tag holds something other than an Int.
        val currentRes =
            seatView().mUserCharmTv?.tag as? Int
        if (currentRes == null || currentRes != res) {
            seatView().mUserCharmTv?.also {
                it.context?.also { context ->
                    ContextCompat.getDrawable(context, res)?.apply {
                        // setCompoundDrawables uses the bounds exactly as given, so the icon is
                        // fixed at 8dp square on the left of the text.
                        setBounds(0, 0, KtExtentionsUtil.dpToPx(8).toInt(), KtExtentionsUtil.dpToPx(8).toInt())
                        seatView().mUserCharmTv?.setCompoundDrawables(
                            this,
                            null,
                            null,
                            null
                        )
                        // The tag is updated only when the drawable resolved, so a missing
                        // resource is tried again on the next call.
                        seatView().mUserCharmTv?.tag = res
                    }
                }
            }
        }
    }
}
