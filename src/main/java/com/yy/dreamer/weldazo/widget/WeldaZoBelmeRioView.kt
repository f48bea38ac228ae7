/*
 * Builds an anchor seat for video mode on top of SkillSeatView. It supplies its own background and
 * foreground layouts through the two build overrides and keeps references to the views found in
 * them. Once attached to a window, it hides the parent's empty-seat and avatar views. Callers then
 * pass a LinkStatus to applyRenderState to choose which blur and publish overlays show. Every view
 * field is nullable, so an update to a view that was not found is simply skipped.
 */
package com.yy.dreamer.weldazo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gcssloop.widget.RCImageView
import com.noober.background.view.BLFrameLayout
import com.noober.background.view.BLLinearLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.util.log.Logger

/**
 * Skill 视频模式主播座位。
 *
 * 复用 SkillSeatView 容器，替换背景与前景布局，并按 LinkStatus 切换模糊头像与推流 overlay 的显示。
 */
class WeldaZoBelmeRioView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkillSeatView(context, attrs, defStyleAttr) {

    /**
     * These fields stay null until buildBackground or buildForeground assigns them, and all later
     * access goes through safe calls.
     */
    var anchorBlurView: RCImageView? = null
    var emptyLayout: BLLinearLayout? = null
    var emptyTipsAnchorComing: TextView? = null
    var btnUpSeat: TextView? = null
    var btnQuitVideoMode: TextView? = null
    var anchorName: TextView? = null
    var publishFailedOverlay: LinearLayout? = null
    var publishPublishingOverlay: LinearLayout? = null
    var btnPublishRetry: TextView? = null

    /**
     * Inflates the background layout into parent with attachToRoot true, then looks up its views
     * from this view, which finds them only when parent sits inside this view's hierarchy.
     */
    override fun buildBackground(context: Context, parent: BLFrameLayout) {
        LayoutInflater.from(context)
            .inflate(R.layout.drbase_widget_seat_skill_anchor_background, parent, true)
        anchorBlurView = findViewById(R.id.iv_avatar_blur)
        emptyLayout = findViewById(R.id.ll_anchor_empty)
        emptyTipsAnchorComing = findViewById(R.id.tv_anchor_coming)
        btnUpSeat = findViewById(R.id.tv_up_seat)
        btnQuitVideoMode = findViewById(R.id.tv_quit_video_mode)
        publishFailedOverlay = findViewById(R.id.ll_publish_failed_overlay)
        publishPublishingOverlay = findViewById(R.id.ll_publish_retrying_overlay)
        btnPublishRetry = findViewById(R.id.btn_publish_retry)
        // The empty layout and both publish overlays start hidden so none of them shows before the
        // first applyRenderState call; the blur view and the buttons keep the visibility set in
        // the layout.
        emptyLayout?.visibility = View.GONE
        publishFailedOverlay?.visibility = View.GONE
        publishPublishingOverlay?.visibility = View.GONE
    }

    /**
     * Fills the inherited label, emoji, hat, charm and effect fields from the foreground layout;
     * anchorName is the only field of this class assigned here.
     */
    override fun buildForeground(context: Context, parent: BLFrameLayout) {
        LayoutInflater.from(context)
            .inflate(R.layout.drbase_widget_seat_skill_anchor_foreground, parent, true)
        mAnchorLabelTv = findViewById(R.id.tv_anchor_label)
        // 主播昵称
        anchorName = findViewById(1057359036)
        mSVGAEmoji = findViewById(R.id.iv_svga_emoji)
        mGrabHatSVGAImageView = findViewById(R.id.grab_hat_svga)
        mHatTransSvgaView = findViewById(R.id.hat_transition_svga)
        mUserCharmLayout = findViewById(R.id.ll_user_charm)
        mUserCharmTv = findViewById(R.id.tv_user_charm)
        mPkEffectSvgaViewStub = findViewById(R.id.iv_seat_effect_svga)
        // Charm and both hat animation views start hidden.
        mUserCharmLayout?.setVisibility(View.GONE)
        mGrabHatSVGAImageView?.setVisibility(View.GONE)
        mHatTransSvgaView?.setVisibility(View.GONE)
    }

    /** 隐藏父类的空座位视图和头像视图，主播座位不使用它们。 */
    private fun hideParentRedundantView() {
        Logger.info("WeldaZoBelmeRioView", "hideParentRedundantView")
        // A null seatEmptyView collection or a null avatarView skips that step.
        seatEmptyView?.forEach { it.visibility = View.GONE }
        avatarView?.visibility = View.GONE
    }

    /**
     * The hiding runs after super.onAttachedToWindow, so it is applied again on every attach,
     * after the parent's own attach work.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hideParentRedundantView()
    }

    /** 按 LinkStatus 切换 overlay 显示，先隐藏全部 overlay 与重连按钮：
     * - Idle：隐藏模糊头像
     * - Ready：模糊头像 + ll_publish_retrying_overlay
     * - Busy：模糊头像 + ll_publish_failed_overlay + 重连按钮
     * - Failed（推流中）：仅显示模糊头像
     */
    fun applyRenderState(state: LinkStatus) {
        // Resetting the overlays and the retry button first means each branch only turns on what
        // it needs, so nothing stays visible from the previous state; the blur view is not reset
        // and keeps its old visibility for any LinkStatus not matched below.
        publishFailedOverlay?.visibility = View.GONE
        btnPublishRetry?.visibility = View.GONE
        publishPublishingOverlay?.visibility = View.GONE
        when (state) {
            is LinkStatus.Idle -> {
                anchorBlurView?.visibility = View.GONE
            }

            is LinkStatus.Ready -> {
                anchorBlurView?.visibility = View.VISIBLE
                publishPublishingOverlay?.visibility = View.VISIBLE
            }

            is LinkStatus.Busy -> {
                anchorBlurView?.visibility = View.VISIBLE
                publishFailedOverlay?.visibility = View.VISIBLE
                btnPublishRetry?.visibility = View.VISIBLE
            }

            is LinkStatus.Failed -> {
                anchorBlurView?.visibility = View.VISIBLE
            }

            else -> Unit
        }
    }
}
