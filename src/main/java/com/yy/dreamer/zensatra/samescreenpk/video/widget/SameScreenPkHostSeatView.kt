/*
 * Draws one host seat of a same-screen PK video layout on top of SkillSeatView. buildBackground
 * and buildForeground override SkillSeatView hooks: each inflates a layout into the given
 * container and caches its child views in fields. applyUiState then turns a HostSeatState into
 * visibility of the blurred avatar, the empty-seat views and the publish overlays. Every field
 * access uses ?., so calling applyUiState before the build steps have filled the fields changes
 * nothing.
 */
package com.yy.dreamer.zensatra.samescreenpk.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.gcssloop.widget.RCImageView
import com.noober.background.view.BLFrameLayout
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.opensource.svgaplayer.SVGAImageView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView

class SameScreenPkHostSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkillSeatView(context, attrs, defStyleAttr) {

    var emptyLayout: BLLinearLayout? = null
    var emptyTipsAnchorComing: BLTextView? = null
    var btnUpSeat: BLTextView? = null

    var anchorBlurView: RCImageView? = null
    var publishVideoContainer: FrameLayout? = null
    var anchorName: BLTextView? = null

    // 发布中重试遮罩
    var publishPublishingOverlay: LinearLayout? = null

    // 发布失败遮罩
    var publishFailedOverlay: LinearLayout? = null
    var btnPublishRetry: TextView? = null




    /**
     * Shows the views for one HostSeatState; it never touches publishVideoContainer or anchorName.
     */
    fun applyUiState(state: HostSeatState) {
        // Each call first hides the six overlay and empty-seat views, so a branch only turns on
        // what its state needs and nothing carries over from the previous state. anchorBlurView is
        // not part of this reset, so every branch sets it explicitly.
        publishFailedOverlay?.visibility = View.GONE
        btnPublishRetry?.visibility = View.GONE
        publishPublishingOverlay?.visibility = View.GONE
        emptyLayout?.visibility = View.GONE
        btnUpSeat?.visibility = View.GONE
        emptyTipsAnchorComing?.visibility = View.GONE

        when (state) {
            is HostSeatState.Empty -> {
                anchorBlurView?.visibility = View.GONE
                emptyLayout?.visibility = View.VISIBLE
                // With showUpSeatBtn the seat offers the up-seat button, otherwise the
                // anchor-coming tip; the two are never shown together.
                if (state.showUpSeatBtn) {
                    btnUpSeat?.visibility = View.VISIBLE
                    emptyTipsAnchorComing?.visibility = View.GONE
                } else {
                    btnUpSeat?.visibility = View.GONE
                    emptyTipsAnchorComing?.visibility = View.VISIBLE
                }
            }
            HostSeatState.Idle -> {
                anchorBlurView?.visibility = View.VISIBLE
            }
            is HostSeatState.SelfOnSeatVideoPublishing -> {
                anchorBlurView?.visibility = View.VISIBLE
                publishPublishingOverlay?.visibility = View.VISIBLE
            }
            HostSeatState.SelfOnSeatLive -> {
                anchorBlurView?.visibility = View.GONE
            }
            // A stopped self-publish shows the failed overlay and its retry button over the
            // blurred avatar.
            HostSeatState.SelfOnSeatStopped -> {
                anchorBlurView?.visibility = View.VISIBLE
                btnPublishRetry?.visibility = View.VISIBLE
                publishFailedOverlay?.visibility = View.VISIBLE
            }
            // Rival and other users share branches: Live hides the blurred avatar, while Idle and
            // OnSeat show it.
            HostSeatState.RivalLive,
            HostSeatState.OtherLive -> {
                anchorBlurView?.visibility = View.GONE
            }
            HostSeatState.RivalIdle,
            HostSeatState.OtherIdle -> {
                anchorBlurView?.visibility = View.VISIBLE
            }
            HostSeatState.RivalOnSeat,
            HostSeatState.OtherOnSeat -> {
                anchorBlurView?.visibility = View.VISIBLE
            }
        }
    }

    override fun buildBackground(context: Context, parent: BLFrameLayout) {
        LayoutInflater.from(context)
            .inflate(R.layout.drbase_widget_same_screen_pk_host_seat_background, parent, true)

        // These lookups search this view's own tree, so they find the inflated views only if
        // parent lies inside it.
        anchorBlurView = findViewById(R.id.iv_avatar_blur)
        emptyLayout = findViewById(R.id.ll_anchor_empty)
        emptyTipsAnchorComing = findViewById(R.id.tv_anchor_coming)
        btnUpSeat = findViewById(R.id.tv_up_seat)
        // The empty layout and the publish overlays start hidden until applyUiState picks a state.
        emptyLayout?.visibility = View.GONE

        publishVideoContainer = findViewById(R.id.publish_video_container)
        publishFailedOverlay = findViewById(R.id.ll_publish_failed_overlay)
        publishPublishingOverlay = findViewById(R.id.ll_publish_retrying_overlay)
        btnPublishRetry = findViewById(R.id.btn_publish_retry)

        publishFailedOverlay?.visibility = View.GONE
        publishPublishingOverlay?.visibility = View.GONE

        // Any view later added to the video container is made non-clickable, so it does not
        // consume clicks on the seat.
        publishVideoContainer?.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                child?.isClickable = false
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
    }

    override fun buildForeground(context: Context, parent: BLFrameLayout) {
        LayoutInflater.from(context)
            .inflate(R.layout.drbase_widget_same_screen_pk_host_seat_foreground, parent, true)

        // The m-prefixed fields are not declared in this class, so they belong to the base class;
        // here they are filled from the foreground layout.
        mAnchorLabelTv = findViewById(R.id.tv_anchor_label)
        anchorName = findViewById(R.id.tv_anchor_name)
        mSVGAEmoji = findViewById(R.id.iv_svga_emoji)
        mGrabHatSVGAImageView = findViewById(R.id.grab_hat_svga)
        mHatTransSvgaView = findViewById(R.id.hat_transition_svga)
        mUserCharmLayout = findViewById(R.id.ll_user_charm)
        mUserCharmTv = findViewById(R.id.tv_user_charm)
        // The two ViewStubs are only stored; nothing here inflates them.
        mPkEffectSvgaViewStub = findViewById<ViewStub>(R.id.iv_seat_effect_svga)
        mPkHatViewStub = findViewById<ViewStub>(R.id.iv_pk_hat)

        // The charm and hat animation views start hidden.
        mUserCharmLayout?.visibility = View.GONE
        mGrabHatSVGAImageView?.visibility = View.GONE
        mHatTransSvgaView?.visibility = View.GONE
    }
}
