/*
 * Restyles a SkillSeatView for a five-seat layout. The constructor sets, once, the avatar size,
 * the font and the top margins of the effect, label, nickname, online, seat-name and up-seat
 * views. The overridden state methods call super first and then apply their own text colour or
 * visibility, so these settings replace what the base class set. A checked flag is kept here and
 * shown through the seat background image. Every method except the constructor logs its name and
 * arguments through LogInjectManager before acting.
 */
package com.yy.dreamer.obbevia.seat.widget

import android.content.res.Resources
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.config.BasicConfig
import com.yy.peiwan.util.DensityUtils

class UgcLorleNo5SeatDecorator(private val lorlenoSeatView: SkillSeatView) :
    SkillSeatDecorator(lorlenoSeatView) {
    override val logTag = "UgcKaiHei5SeatDecorator"
    /**
     * Selection flag shown by the background drawable; only setCheckedState writes it and
     * getCheckedState reads it back, and it is false until the first call.
     */
    private var checkedState: Boolean = false

    init {
        lorlenoSeatView.contentGravity = Gravity.CENTER

        // The avatar size is a dimension resource read in pixels; the override below also resets
        // the wave, lock and boss margins, and it runs here during construction.
        val avatarSize =
            lorlenoSeatView.context.resources.getDimension(R.dimen.ugc_lorleno_5seat_avatar).toInt()
        setUserAvatarWidthHeight(avatarSize, false)

        // 调整字体为默认
        seatView.nickTextView?.typeface = Typeface.DEFAULT
        // 特效
        (seatView.mSVGAEmoji?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            // Each block below casts the child's layout params to the parent type it expects,
            // edits them, then assigns them back so the view lays out again; margins are dp
            // converted to pixels, e.g. 25dp at density 3 gives 75px.
            topMargin = DensityUtils.Dp.toPx(25).toInt()
        }.also {
            seatView.mSVGAEmoji?.layoutParams = it
        }
        // 管理员标签
        (seatView.mAnchorLabelTv?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            topMargin = DensityUtils.Dp.toPx(60).toInt()
        }.also {
            seatView.mAnchorLabelTv?.layoutParams = it
        }
        // 用户信息
        (seatView.nickContainer?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            topMargin = DensityUtils.Dp.toPx(78).toInt()
        }.also {
            seatView.nickContainer?.layoutParams = it
        }
        (seatView.mUserOnlineTv?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            width = DensityUtils.Dp.toPx(40).toInt()
            height = DensityUtils.Dp.toPx(40).toInt()
            topMargin = DensityUtils.Dp.toPx(30).toInt()

        }.also {
            seatView.mUserOnlineTv?.layoutParams = it
        }
        // 麦位下标
        (seatView.mTvMicName?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            this.gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DensityUtils.Dp.toPx(11).toInt()
            // 充满横向宽度
            width = FrameLayout.LayoutParams.MATCH_PARENT
        }.also {
            seatView.mTvMicName?.layoutParams = it
        }

        // Clearing the background leaves only the text; the size that follows is 9sp turned into
        // pixels by scaledDensity, e.g. 9 × 2.0 = 18px, using system resources when the app
        // context is unavailable.
        seatView.mTvMicName?.background = null

        // 下标字号
        seatView.mTvMicName?.setMicNameTextSize(
            9f * (BasicConfig.getInstance()?.appContext?.resources
                ?: Resources.getSystem()).displayMetrics.scaledDensity
        )

        // 上麦按钮
        (seatView.mSelfUpSeatBtn?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            this.topMargin = DensityUtils.Dp.toPx(75).toInt()
        }.also {
            seatView.mSelfUpSeatBtn?.layoutParams = it
        }
    }

    // 锁定状态
    override fun resetToLockView(content: String?) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("resetToLockView", content))

        super.resetToLockView(content)
        // Locked and empty seats share this nickname colour, applied after super so it replaces
        // the colour the base class set.
        seatView.nickTextView?.setTextColor(
            seatView.context.resources.getColor(R.color.drbase_color_95B9E3_0060FF)
        )
    }

    // 未上人状态
    override fun resetToEmptyView(content: String?) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("resetToEmptyView", content))

        super.resetToEmptyView(content)
        seatView.nickTextView?.setTextColor(seatView.context.resources.getColor(R.color.drbase_color_95B9E3_0060FF))
    }


    // 隐藏麦序
    override fun setMicOrder(order: Int) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("setMicOrder", order))

        super.setMicOrder(order)
        // The order still goes to super, but the view is hidden afterwards, so any order number
        // set there never shows.
        seatView.micOrderTextView?.visibility = View.GONE
    }

    override fun setSeatName(isLock: Boolean, name: String) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("setSeatName", isLock, name))

        super.setSeatName(isLock, name)
        var seatNameTv = seatView.mTvMicName ?: return
        // 传入颜色资源 id
        val color = if (uid > 0L) {
            R.color.drbase_color_white_e6
        } else {
            R.color.drbase_color_95B9E3_0060FF
        }
        seatNameTv.setMicNameTextColor(color)

    }

    override fun setUserAvatarWidthHeight(width: Int, flag: Boolean) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("setUserAvatarWidthHeight", width, flag))

        super.setUserAvatarWidthHeight(width, flag)
        // The wave view's bottom margin is set to zero and the lock and boss overlays are moved
        // 30dp down on every avatar resize, including the one in the constructor, so later resizes
        // keep these positions.
        var layoutParams = seatView?.waveView?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = 0
        seatView?.waveView?.layoutParams = layoutParams

        val lockParams = seatView?.mSeatLockView?.layoutParams as? FrameLayout.LayoutParams
        val bossParams = seatView?.mBossSeatView?.layoutParams as? FrameLayout.LayoutParams
        lockParams?.topMargin = DensityUtils.Dp.toPx(30).toInt()
        bossParams?.topMargin = DensityUtils.Dp.toPx(30).toInt()
        seatView?.mSeatLockView?.layoutParams = lockParams
        seatView?.mBossSeatView?.layoutParams = bossParams
    }

    override fun setUserNick(name: String?) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("setUserNick", name))

        super.setUserNick(name)
        // Occupied seats show the nickname in white, in contrast to the blue used by the lock and
        // empty states.
        seatView.nickTextView?.setTextColor(
            seatView.context.resources.getColor(R.color.drbase_color_white_e6)
        )
    }

    /**
     * Undoes showSelfUpSeatStyle by hiding both the up-seat button and the online view.
     */
    fun hideSelfUpSeatStyle() {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("hideSelfUpSeatStyle"))

        lorlenoSeatView.mSelfUpSeatBtn?.visibility = View.GONE
        seatView.mUserOnlineTv?.visibility = View.GONE
    }

    override fun setUid(uid: Long, animate: Boolean) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("setUid", uid, animate))

        super.setUid(uid, animate)
        // Every uid change hides the self up-seat style, so callers must call showSelfUpSeatStyle
        // after setUid for the button to stay visible.
        hideSelfUpSeatStyle()
    }

    fun showSelfUpSeatStyle(tips: String) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("showSelfUpSeatStyle", tips))

        lorlenoSeatView.mSelfUpSeatBtn?.visibility = View.VISIBLE
        lorlenoSeatView.mSelfUpSeatBtn?.text = tips
        // The online view is shown with empty text, so only the 40dp box placed by the constructor
        // appears.
        seatView.mUserOnlineTv?.text = ""
        seatView.mUserOnlineTv?.visibility = View.VISIBLE
    }

    fun setCheckedState(isChecked: Boolean) {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("setCheckedState", isChecked))

        checkedState = isChecked
        // The image swap is the only visible effect of checking; the flag set above is what
        // getCheckedState reports.
        lorlenoSeatView.mSeatBackground?.setImageResource(
            if (isChecked) R.drawable.drbase_ic_ugc_lorleno_seat_bg_selected
            else R.drawable.drbase_ic_ugc_lorleno_seat_bg_normal
        )
    }
    public fun getLorlenoSeatView(): SkillSeatView {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("getLorlenoSeatView"))

        // Returns the view passed to the constructor, typed as SkillSeatView.
        return lorlenoSeatView
    }
    public fun getCheckedState(): Boolean {
        LogInjectManager.info("Inject_UgcLorleNo5SeatDecorator", arrayOf<Any?>("getCheckedState"))

        return checkedState
    }
}
