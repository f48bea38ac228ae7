/*
 * Switches the skill-room manager seat between a plain layout and a wider speech-to-text layout,
 * and draws the charm display to match. showSoundToTextStyle and hideSoundToTextStyle set the
 * soundToTextStyle flag first. They then resize the seat, avatar, empty-seat image, nickname, host
 * label and hat animations, toggle the speech-to-text message list and post
 * ZensaTraSTTOpenToastEvent. setUserAvatarWidthHeight, setCharmAvailable and setCharmValue read
 * the flag on every call, so calls made after a switch follow the current style.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLLinearLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.utils.CharmFormatUtil
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DensityUtils
import events.webview.ZensaTraSTTOpenToastEvent
import org.jetbrains.anko.dimen

/**
 * 技能房管理员座位
 * */
class SkillManagerSeatDecorator(private val managerSeatView: SkillManagerSeatViewWrapper) : SkillSeatDecorator(managerSeatView.getSkillSeatView()) {

    override val logTag = "SkillManagerSeatDecorator"

    /**
     * Read by the avatar, charm-availability and charm-value overrides; both style switches set it
     * before re-laying out so those overrides see the new mode.
     */
    private var soundToTextStyle = false

    /**
     * Keeps the parent's avatar sizing, then fits the wave ring around the avatar: e.g. width 60
     * gives center radius 30 and max radius 60.
     */
    override fun setUserAvatarWidthHeight(width: Int, isRadio: Boolean) {
        LogInjectManager.info("Inject_SkillManagerSeatDecorator", arrayOf("setUserAvatarWidthHeight", width, isRadio))
        super.setUserAvatarWidthHeight(width, isRadio)

        val params = seatView?.getWaveView()?.layoutParams as RelativeLayout.LayoutParams
        // The wave view sits 12dp above the bottom in speech-to-text style and 25dp otherwise, so
        // the flag must already be updated when this runs.
        params.bottomMargin = if (soundToTextStyle) {
            DensityUtils.dpToPx(12).toInt()
        } else {
            DensityUtils.dpToPx(25).toInt()
        }
        seatView?.getWaveView()?.layoutParams = params
        seatView?.getWaveView()?.setCenterRadius(width / 2)
        seatView?.getWaveView()?.setMaxRadius(width)
    }

    fun hideSoundToTextStyle() {
        LogInjectManager.info("Inject_SkillManagerSeatDecorator", arrayOf("hideSoundToTextStyle"))
        Logger.info(logTag, "hideSoundToTextStyle")
        // Cleared before setUserAvatarWidthHeight below so the wave view gets the 25dp margin.
        soundToTextStyle = false

        (managerSeatView as BLLinearLayout).run {
            val params = layoutParams as? ConstraintLayout.LayoutParams
            params?.topMargin = DensityUtils.dpToPx(0).toInt()
            // Assigning the params back is what makes the edited margin apply to the view.
            layoutParams = params
        }

        (managerSeatView as BLLinearLayout).run {
            // Drops the gradient that showSoundToTextStyle sets.
            background =  null
        }

        // Plain style uses the manager width with the normal height; the speech-to-text style
        // swaps in the anchor width.
        setSize(seatView.context.resources.getDimension(R.dimen.skill_seat_width_manager).toInt(), seatView.context.resources.getDimension(R.dimen.skill_seat_height_normal).toInt())
        setUserAvatarWidthHeight(seatView.context.resources.getDimension(R.dimen.skill_seat_avatar_normal).toInt(), false)
        val params = seatView.getSeatEmptyImage()?.layoutParams as? FrameLayout.LayoutParams
        params?.run {
            width = DensityUtils.dpToPx(18).toInt()
            height = DensityUtils.dpToPx(20).toInt()
        }
        // Writing the params back makes the in-place size changes take effect; the same pattern
        // follows for each view below.
        this.seatView.getSeatEmptyImage()?.layoutParams = params
        val nameParams = seatView.getNickContainer()?.layoutParams as? RelativeLayout.LayoutParams
        nameParams?.run {
            topMargin = DensityUtils.dpToPx(58).toInt()
        }
        this.seatView.getNickContainer()?.layoutParams = nameParams

        // Anko's dimen gives the resource size in whole pixels, so the nickname can be as wide as
        // the seat.
        val nickWidth = seatView.context.dimen(R.dimen.skill_seat_width_manager)
        seatView.getNickTextView()?.maxWidth = nickWidth
        // 主持人文本
        val labelTVParams = seatView.mAnchorLabelTv?.layoutParams as? FrameLayout.LayoutParams
        labelTVParams?.run {
            topMargin = DensityUtils.dpToPx(44).toInt()
        }
        seatView.mAnchorLabelTv?.layoutParams = labelTVParams
        // 收帽子动画
        val grabHatAnimParams =
            seatView.mGrabHatSVGAImageView?.layoutParams as? FrameLayout.LayoutParams

        // Acts like a safe cast: a view without FrameLayout params gets null and skips the changes
        // below.
        val hatSvgaParams = when(val hatLayoutParams = seatView.mHatTransSvgaView?.layoutParams) {
            is FrameLayout.LayoutParams -> hatLayoutParams
            else -> null
        }
        grabHatAnimParams?.run {
            width = seatView.context.resources.getDimension(R.dimen.skill_seat_hat_svga_size).toInt()
            height = seatView.context.resources.getDimension(R.dimen.skill_seat_hat_svga_size).toInt()
            leftMargin = DensityUtils.dpToPx(8).toInt()
            topMargin = DensityUtils.dpToPx(2).toInt()
        }

        hatSvgaParams?.run {
            width = seatView.context.resources.getDimension(R.dimen.skill_seat_hat_svga_size).toInt()
            height = seatView.context.resources.getDimension(R.dimen.skill_seat_hat_svga_size).toInt()
            leftMargin = DensityUtils.dpToPx(8).toInt()
            topMargin = DensityUtils.dpToPx(2).toInt()
        }
        seatView.mGrabHatSVGAImageView?.layoutParams = grabHatAnimParams
        seatView.mHatTransSvgaView?.layoutParams = hatSvgaParams
        // Hides the speech-to-text message list and announces that the mode is off.
        managerSeatView.getSTTMessageScrollView()?.visibility = View.GONE
        EventCenter.getInstance().sendEvent(ZensaTraSTTOpenToastEvent(false))
    }

    fun showSoundToTextStyle() {
        LogInjectManager.info("Inject_SkillManagerSeatDecorator", arrayOf("showSoundToTextStyle"))
        Logger.info(logTag, "showSoundToTextStyle")
        // Set before re-laying out so the avatar override applies the 12dp wave margin and the
        // charm overrides use the right-hand layout.
        soundToTextStyle = true

        (managerSeatView as BLLinearLayout).run {
            val params = layoutParams as? ConstraintLayout.LayoutParams
            params?.topMargin = DensityUtils.dpToPx(10).toInt()
            layoutParams = params
        }

        (managerSeatView as BLLinearLayout).run {
            // Horizontal white–dark–white gradient behind the whole seat, used only in this style.
            background = DrawableCreator.Builder().setGradientColor(seatView.context.resources.getColor(R.color.drbase_color_white),
                seatView.context.resources.getColor(R.color.drbase_color_black_15),
                seatView.context.resources.getColor(R.color.drbase_color_white))
                .setGradientAngle(0).build()
        }

        setSize(seatView.context.resources.getDimension(R.dimen.skill_seat_width_anchor).toInt(), seatView.context.resources.getDimension(R.dimen.skill_seat_height_normal).toInt())
        setUserAvatarWidthHeight(seatView.context.resources.getDimension(R.dimen.skill_seat_avatar_anchor).toInt(), false)
        val params = seatView.getSeatEmptyImage()?.layoutParams as? FrameLayout.LayoutParams
        params?.run {
            width = DensityUtils.dpToPx(22).toInt()
            height = DensityUtils.dpToPx(24).toInt()
        }
        this.seatView.getSeatEmptyImage()?.layoutParams = params
        val nameParams = seatView.getNickContainer()?.layoutParams as? RelativeLayout.LayoutParams
        nameParams?.run {
            topMargin = DensityUtils.dpToPx(74).toInt()
        }
        this.seatView.getNickContainer()?.layoutParams = nameParams

        // Fixed 55dp nickname cap instead of the seat width used in plain style.
        seatView.getNickTextView()?.maxWidth = DensityUtils.dpToPx(55).toInt()
        // 主持人文本
        val labelTVParams = seatView.mAnchorLabelTv?.layoutParams as? FrameLayout.LayoutParams
        labelTVParams?.run {
            topMargin = DensityUtils.dpToPx(60).toInt()
        }
        seatView.mAnchorLabelTv?.layoutParams = labelTVParams
        // 收帽子动画
        val grabHatAnimParams =
            seatView.mGrabHatSVGAImageView?.layoutParams as? FrameLayout.LayoutParams

        val hatSvgaParams = when(val hatLayoutParams = seatView.mHatTransSvgaView?.layoutParams) {
            is FrameLayout.LayoutParams -> hatLayoutParams
            else -> null
        }
        // The hat animations grow to 38dp and shift to 22dp from the left, but their top margin
        // keeps whatever value it had before.
        grabHatAnimParams?.run {
            width = DensityUtils.dpToPx(38).toInt()
            height = DensityUtils.dpToPx(38).toInt()
            leftMargin = DensityUtils.dpToPx(22).toInt()
        }

        hatSvgaParams?.run {
            width = DensityUtils.dpToPx(38).toInt()
            height = DensityUtils.dpToPx(38).toInt()
            leftMargin = DensityUtils.dpToPx(22).toInt()
        }
        seatView.mGrabHatSVGAImageView?.layoutParams = grabHatAnimParams
        seatView.mHatTransSvgaView?.layoutParams = hatSvgaParams
        // Shows the speech-to-text message list and announces that the mode is on.
        managerSeatView.getSTTMessageScrollView()?.visibility = View.VISIBLE
        EventCenter.getInstance().sendEvent(ZensaTraSTTOpenToastEvent(true))
    }

    override fun setCharmAvailable(available: Boolean) {
        LogInjectManager.info("Inject_SkillManagerSeatDecorator", arrayOf("setCharmAvailable", available))
        // In speech-to-text style the charm moves to the right-hand layout, and the left one stays
        // hidden whatever the input.
        if (soundToTextStyle) {
            seatView.mUserCharmLayout?.visibility = View.GONE
            seatView.mUserCharmRightLayout?.visibility = if (available) View.VISIBLE else View.GONE
            // A visible right-hand charm hides the game-level layout. When the charm is
            // unavailable, the game-level visibility is left unchanged.
            if(available){
                seatView.mGameLevelLayout?.visibility = View.GONE
            }
        } else {
            // Plain style keeps the parent's behavior and hides the right-hand layout left over
            // from speech-to-text style.
            super.setCharmAvailable(available)
            seatView.mUserCharmRightLayout?.visibility = View.GONE
        }
    }

    override fun setCharmValue(charm: Long, charmLevel: Int) {
        LogInjectManager.info("Inject_SkillManagerSeatDecorator", arrayOf("setCharmValue", charm, charmLevel))

        if (soundToTextStyle) {
            val charmLevelTxt = CharmFormatUtil.format(charm)
            // Sets the text only when the formatted value differs from what is shown.
            if (charmLevelTxt != seatView.mUserCharmRightTv?.text) {
                seatView.mUserCharmRightTv?.text = charmLevelTxt
            }
            // The tag holds the charmLevel last applied, so the icon is reloaded only when the
            // level changes.
            val tagId = seatView.mUserCharmRightTv?.tag as? Int
            if (tagId == null || tagId != charmLevel) {
                val drawable = seatView.mUserCharmRightTv?.context?.run {
                    // charmLevel is used directly as a drawable resource id.
                    ContextCompat.getDrawable(this, charmLevel)
                }
                // The tag is updated only when a drawable is found, so a failed lookup is tried
                // again on the next call.
                drawable?.let {
                    seatView.mUserCharmRightTv?.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
                    seatView.mUserCharmRightTv?.tag = charmLevel
                }
            }
        } else {
            // Plain style lets the parent draw the charm value.
            super.setCharmValue(charm, charmLevel)
        }
    }
}
