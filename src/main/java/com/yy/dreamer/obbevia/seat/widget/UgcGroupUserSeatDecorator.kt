/*
 * Turns a generic skill seat view into a compact, left-aligned group-user seat. The constructor
 * resizes the seat and repositions its emoji, host label and online overlay. setMicOrder and
 * stopWave draw the mic order as a white number on a dark rounded pill, with a mic icon under it
 * when setInSeat(true) was called beforehand. startWave switches to cyan text and loads a wave
 * animation asynchronously, using a sequence counter to drop late results. showAnchorStyle turns a
 * role code into a bold label whose text is filled with a horizontal gradient.
 */
package com.yy.dreamer.obbevia.seat.widget

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.ui.utils.DensityUtil
import com.yy.mobile.util.log.MLog
import com.yy.peiwan.util.ColorUtil
import com.yy.peiwan.util.DensityUtils

import java.net.URL

class UgcGroupUserSeatDecorator(
    val groupUserView: SkillSeatView
) : SkillSeatDecorator(
    groupUserView
) {

    override val logTag = "UgcGroupUserSeatDecorator"
    /**
     * Read only by setMicOrder and stopWave, so changing it through setInSeat has no effect until
     * one of those runs again.
     */
    private var inSeat = false
    /**
     * Generation counter for wave animations: startWave increments it and captures the value, and
     * stopWave increments it. A decode result is applied only if its captured value still matches.
     * For example, startWave (1) followed by stopWave (2) drops the late result, because 1 != 2.
     */
    private var waveSeq = 0


    /**
     * Each read returns a new lambda that builds a horizontal gradient from x=0 to the given
     * length, clamping the end colour beyond that length.
     */
    private val anchorTextShader: ((Float) -> LinearGradient?)
        get() = { length ->
            LinearGradient(
                0f,
                0f, length, 0f,
                ColorUtil.getColor(R.color.anchor_text_start),
                ColorUtil.getColor(R.color.anchor_text_end),
                Shader.TileMode.CLAMP
            )
        }

    private val textColor: Int
        get() = ColorUtil.getColor(R.color.drbase_color_FF9900)

    init {
        // Dimension resources are in pixels and are truncated to Int.
        setSize(
            groupUserView.context.resources.getDimension(R.dimen.ugc_seat_group_user_width).toInt(),
            groupUserView.context.resources.getDimension(R.dimen.ugc_seat_group_user_height).toInt()
        )
        // Reused below so the online overlay covers exactly the avatar area.
        val size =
            groupUserView.context.resources.getDimension(R.dimen.ugc_seat_group_user_avatar).toInt()
        setUserAvatarWidthHeight(
            size, false
        )
        groupUserView.setContentGravity(Gravity.LEFT)
        // The safe cast yields null for any other params type, in which case the apply block is
        // skipped.
        val emojiParams = seatView.mSVGAEmoji?.layoutParams as? FrameLayout.LayoutParams
        emojiParams?.apply {
            topMargin = DensityUtils.dpToPx(10).toInt()
            leftMargin = DensityUtils.dpToPx(6).toInt()
            gravity = Gravity.LEFT
        }
        seatView.mSVGAEmoji?.layoutParams = emojiParams
        // 房主标记View
        val anchorTvParams = seatView.mAnchorLabelTv?.layoutParams as? FrameLayout.LayoutParams
        // Places the host label 41dp down from the top and makes it 12dp tall, under the avatar.
        anchorTvParams?.apply {
            topMargin = DensityUtils.dpToPx(41).toInt()
            height = DensityUtils.dpToPx(12).toInt()
            leftMargin = DensityUtils.dpToPx(15).toInt()
            gravity = Gravity.LEFT
        }
        seatView.mAnchorLabelTv?.layoutParams = anchorTvParams
        seatView.mAnchorLabelTv?.setTextColor(textColor)

        // Matches the emoji's 6dp left margin so the overlay lines up with the avatar.
        val userOnlineParams = seatView.mUserOnlineTv?.layoutParams as? FrameLayout.LayoutParams
        userOnlineParams?.apply {
            width = size
            height = size
            gravity = Gravity.LEFT
            leftMargin = DensityUtils.dpToPx(6).toInt()
        }
        seatView.mUserOnlineTv?.layoutParams = userOnlineParams
    }


    /**
     * The base order view is hidden and the group's right-hand layout shows the number instead.
     * The wave view is hidden so the seat starts from its idle look.
     */
    override fun setMicOrder(micOrder: Int) {
        super.setMicOrder(micOrder)
        val drawableGroupUserMic = ContextCompat.getDrawable(
            groupUserView.context,
            R.drawable.drbase_ic_group_user_mic
        )
        val orderTv = seatView.micOrderTextView
        orderTv?.visibility = View.GONE
        groupUserView.mGroupUserRightLayout?.visibility = View.VISIBLE
        groupUserView.mGroupUserWaveSvga?.visibility = View.GONE
        groupUserView.mGroupUserSeatOrderTv?.text = micOrder.toString()
        // When in seat, the number sits at the top with the mic icon drawn below it. Otherwise the
        // number is centred with no icon.
        if (inSeat) {
            groupUserView.mGroupUserSeatOrderTv?.gravity = Gravity.CENTER_HORIZONTAL
            groupUserView.mGroupUserSeatOrderTv?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                drawableGroupUserMic
            )
        } else {
            groupUserView.mGroupUserSeatOrderTv?.gravity = Gravity.CENTER
            groupUserView.mGroupUserSeatOrderTv?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }
        groupUserView.mGroupUserSeatOrderTv?.setTextColor(seatView.context.resources.getColor(R.color.drLantaRen_color_FFFFFF))
        // Builds a new 8dp-radius dark pill on every call.
        groupUserView.mGroupUserSeatOrderTv?.background =
            DrawableCreator.Builder().setCornersRadius(
                DensityUtil.dip2px(
                    seatView.context,
                    8f
                ).toFloat()
            ).setSolidColor(seatView.context.resources.getColor(R.color.drLantaRen_black_003))
                .build()
    }

    override fun setUserDecoration(uid: String?, nick: String?, userDecoration: String?) {
        // Set before delegating, so the delay is already zero when the base implementation runs.
        groupUserView.avatarView?.setLoadBigResourceDelayTime(0L)
        super.setUserDecoration(uid, nick, userDecoration)
    }


    override fun setUserNick(userNick: String?) {
        // The base sets the nick, then this seat hides that view.
        super.setUserNick(userNick)
        (seatView as SkillSeatView?)?.nickTextView?.visibility = View.GONE
    }

    override fun startWave() {
        MLog.debug(logTag, "startWave uid=$uid AvatarView GONE view=" + seatView?.hashCode())
        //隐藏头像 显示动画
        super.startWave()
        // Captured for the async callback to compare against later calls.
        val seq = ++waveSeq
        val waveSrvgaUrl = URL(ResourceConfig.WAVE_SVGA_URL)
        // Decoding is asynchronous, so the cyan styling below is applied immediately, before the
        // animation arrives.
        SVGAParser.shareParser().decodeFromURL(
            waveSrvgaUrl,
            object : SVGAParser.ParseCompletion {
                override fun onError() {
                    MLog.error(logTag, "startWave onError")
                }


                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // Skips the result if the view was detached or if a newer startWave or
                    // stopWave has run since.
                    if (seatView.isAttachedToWindow && seq == waveSeq) {
                        MLog.info(logTag, "startWave onComplete")
                        val svgaDrawable = SVGADrawable(videoItem)
                        groupUserView.mGroupUserWaveSvga?.visibility = View.VISIBLE
                        groupUserView.mGroupUserWaveSvga?.setImageDrawable(svgaDrawable)
                        groupUserView.mGroupUserWaveSvga?.startAnimation()
                        // Removes the mic icon while the wave plays.
                        groupUserView.mGroupUserSeatOrderTv?.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                    }
                }
            })
        groupUserView.mGroupUserSeatOrderTv?.setTextColor(seatView.context.resources.getColor(R.color.drbase_color_3AF5FF))
        groupUserView.mGroupUserSeatOrderTv?.background =
            null
    }

    override fun stopWave() {
        MLog.debug(logTag, "stopWave uid=$uid AvatarView GONE view=" + seatView?.hashCode())
        super.stopWave()
        // Invalidates any decode still pending from startWave.
        waveSeq++
        groupUserView.mGroupUserWaveSvga?.visibility = View.GONE
        // Restores the same idle look as setMicOrder, so the two branches must be kept in step.
        val drawableGroupUserMic = ContextCompat.getDrawable(
            groupUserView.context,
            R.drawable.drbase_ic_group_user_mic
        )
        if (inSeat) {
            groupUserView.mGroupUserSeatOrderTv?.gravity = Gravity.CENTER_HORIZONTAL
            groupUserView.mGroupUserSeatOrderTv?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                drawableGroupUserMic
            )
        } else {
            groupUserView.mGroupUserSeatOrderTv?.gravity = Gravity.CENTER
            groupUserView.mGroupUserSeatOrderTv?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }
        groupUserView.mGroupUserSeatOrderTv?.setTextColor(seatView.context.resources.getColor(R.color.drLantaRen_color_FFFFFF))
        groupUserView.mGroupUserSeatOrderTv?.background = DrawableCreator.Builder().setCornersRadius(
            DensityUtil.dip2px(
                seatView.context,
                8f
            ).toFloat()
        ).setSolidColor(seatView.context.resources.getColor(R.color.drLantaRen_black_003))
            .build()
    }


    /** Binds the seat's own bus handlers: the group seat has none (the component refreshes its rows). */
    fun onEventBind() {
    }

    /**
     * Intentionally empty, mirroring onEventBind.
     */
    fun onEventUnBind() {
    }

    /**
     * Stores the flag only; nothing is redrawn here.
     */
    fun setInSeat(inSeat: Boolean) {
        this.inSeat = inSeat
    }


    /**
     * Role 1 maps to the manager title and role 2 to the owner title. Any other value gives an
     * empty label and falls through to the base string overload.
     */
    override fun showAnchorStyle(userRole: Int) {
        val resources = seatView.context.resources
        // isForceDarkAllowed exists from API 29, and the strict > Q check applies it only on API
        // 30 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            seatView.mAnchorLabelTv?.isForceDarkAllowed = false
        }
        val label = when (userRole) {
            1 -> {
                resources.getString(R.string.skill_seat_room_manager_title)
            }
            2 -> {
                resources.getString(R.string.skill_seat_room_ow_title)
            }
            else -> {
                ""
            }
        }
        if (TextUtils.isEmpty(label)) {
            showAnchorStyle("")
            MLog.info(logTag, "showAnchorStyle label is empty !")
        } else {
            seatView.mAnchorLabelTv?.text = label
            seatView.mAnchorLabelTv?.visibility = View.VISIBLE
            seatView.mAnchorLabelTv?.typeface = Typeface.DEFAULT_BOLD
            // Builds a 20dp-radius pill with a 1dp white stroke.
            seatView.mAnchorLabelTv?.background = DrawableCreator.Builder().setCornersRadius(
                DensityUtil.dip2px(
                    seatView.context,
                    20f
                ).toFloat()
            ).setSolidColor(seatView.context.resources.getColor(R.color.drbase_color_F6EFE1))
                .setStrokeWidth(DensityUtils.dpToPx(1))
                .setStrokeColor(
                    seatView.context.resources.getColor(R.color.drLantaRen_color_FFFFFF)
                ).setGradientAngle(0).build()
            try {
                // Gradient width is estimated as textSize times character count; for example, 12px
                // text with 3 characters gives 36px. A missing view or text throws here and is
                // logged by the catch below instead of crashing.
                val length = seatView.mAnchorLabelTv?.paint!!.textSize * seatView.mAnchorLabelTv!!.text!!.length
                val shader = anchorTextShader(length)
                // The shader on the paint replaces the plain textColor fill set in the
                // constructor.
                seatView.mAnchorLabelTv?.paint?.shader = shader
                seatView.mAnchorLabelTv?.invalidate()
            } catch (e: Exception) {
                MLog.info(logTag, "showAnchorStyle error->$e")
            }
        }
    }

}
