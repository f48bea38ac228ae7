/*
 * Provides a regular seat for video mode that reuses SkillSeatView and changes only its
 * foreground. buildForeground inflates a dedicated layout and assigns the inherited view fields
 * from it. The background and all other behaviour come from the parent.
 */
package com.yy.dreamer.weldazo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.noober.background.view.BLFrameLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView

/**
 * Skill 视频模式普通麦位座位。
 *
 * 复用 SkillSeatView 父类，仅 override `buildForeground` 引用 `drbase_widget_seat_skill_video_normal_foreground` layout，
 * 把其中的控件 (SVGAImageView/ViewStub/FrameLayout/ImageView/BLTextView 等) 注入到父类字段。
 */
class WeldaZoNormalSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkillSeatView(context, attrs, defStyleAttr) {

    /**
     * Inflates into parent with attachToRoot true and then searches from this view, so every
     * lookup depends on parent lying inside this view's hierarchy; an id that is not found yields
     * null for that field.
     */
    override fun buildForeground(context: Context, parent: BLFrameLayout) {
        LayoutInflater.from(context)
            .inflate(R.layout.drbase_widget_seat_skill_video_normal_foreground, parent, true)
        mTopRightRoleIv = findViewById(R.id.iv_role_mask_top_right)
        mSVGAEmoji = findViewById(R.id.iv_svga_emoji)
        mUserOnlineTv = findViewById(R.id.tv_online_status)
        mAnchorLabelTv = findViewById(R.id.tv_anchor_label)
        mMicStatusRight = findViewById(R.id.iv_mic_unable_right)
        mMicStatusCenter = findViewById(R.id.iv_mic_unable_center)
        mLoveLevelTv = findViewById(R.id.love_level_tv)
        mGrabHatSVGAImageView = findViewById(R.id.grab_hat_svga)
        mHatTransSvgaView = findViewById(R.id.hat_transition_svga)
        mRoomTopicTv = findViewById(R.id.tv_room_topic)
        mSelfUpSeatBtn = findViewById(R.id.tv_self_up_seat_guide)
        mSeatLockView = findViewById(R.id.fl_seat_lock)
        mUserCharmLayout = findViewById(R.id.ll_user_charm)
        mUserCharmTv = findViewById(R.id.tv_user_charm)
        mPkEffectSvgaViewStub = findViewById(R.id.iv_seat_effect_svga)
        mPkHatViewStub = findViewById(R.id.iv_pk_hat)
        mTvMicName = findViewById(R.id.tv_mic_name)
        mVoiceChangerMark = findViewById(R.id.iv_user_voice_changer)
        // As in the anchor seat, the charm layout and both hat animation views start hidden, while
        // the other fields keep the visibility set in the layout.
        mUserCharmLayout?.setVisibility(View.GONE)
        mGrabHatSVGAImageView?.setVisibility(View.GONE)
        mHatTransSvgaView?.setVisibility(View.GONE)
    }
}
