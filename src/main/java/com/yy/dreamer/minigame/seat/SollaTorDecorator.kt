/*
 * Drives how one mini-game room seat looks by setting resources, visibility and styles on the
 * views that a SollaTorView exposes, on top of the base seat behaviour. Most overrides call the
 * base method first and then adjust this seat's extra views: the lock view, the mic-state image,
 * the status label, the wave and the SVGA emoji. The isWaving flag, set by startWave and stopWave,
 * decides whether the voice-changer mark may show. The mark is placed from the avatar's measured
 * bounds, so it is placed a second time after layout. Callers push the game state, anchor title,
 * online flag and emotions through the public methods.
 */
package com.yy.dreamer.minigame.seat

import android.content.res.Resources
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.minigame.MiniGameState
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.plugin.fennero.core.voicechanger.VoiceChangerApi
import com.yy.mobile.plugin.fennero.ui.components.channelseat.widget.SeatDecorator
import com.yy.mobile.ui.utils.DensityUtil
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.item.FontType
import com.yy.peiwan.util.ColorUtil
import com.yy.peiwan.util.DimensionUtil
import com.yy.peiwan.util.FontUtil
import tv.athena.util.BasicConfig2
import java.net.URL

/**
 * Every view is reached through target's getters, which may return null, so each access is
 * null-safe. isFirstSeat is read only in init to pick the empty-seat icon.
 */
class SollaTorDecorator(val target: SollaTorView, private val isFirstSeat: Boolean = false) :
    SeatDecorator(target) {

    private var micOrder: Int = 0

    /**
     * Written only by startWave and stopWave and read by refreshVoiceChangerMark, so the mark
     * follows the speaking state.
     */
    private var isWaving : Boolean = false

    init {
        // The first seat gets its own empty icon. Both kinds of seat share one background for the
        // first empty view and for the lock view.
        if (isFirstSeat) {
            target.getSeatEmptyImage()?.setImageResource(R.drawable.drbase_ic_game_first)
        } else {
            target.getSeatEmptyImage()?.setImageResource(R.drawable.drbase_icon_skill_room_seat_empty)
        }
        target.seatEmptyView?.firstOrNull()?.setBackgroundResource(R.drawable.drbase_ic_skill_empty_seat_bg)
        target.getSeatLockView()?.setBackgroundResource(R.drawable.drbase_ic_skill_empty_seat_bg)
    }

    override fun release() {
        super.release()
        // stopAnimation(true) also clears the current frame, so a looping emotion does not stay on
        // screen after release.
        target.getSvgaEmoji()?.stopAnimation(true)
    }

    override fun resetToEmptyView(nickname: String?) {
        super.resetToEmptyView(nickname)
        // The base reset runs first, then the extra views are hidden, so an emptied seat keeps no
        // lock, mic-state image or status label from the previous occupant.
        target.getSvgaEmoji()?.stopAnimation(true)

        target.getSeatLockView()?.visibility = View.GONE
        target.getMicStateImageView()?.visibility = View.GONE
        target.getPrepareTextView()?.visibility = View.GONE
    }

    override fun setMicOrder(order: Int) {
        micOrder = order
    }

    override fun setUserAvatar(preloadUrl: String, avatarUrl: String?) {
        // The lock view is hidden before the avatar is applied, so an occupied seat never shows
        // the lock overlay.
        target.getSeatLockView()?.visibility = View.GONE
        super.setUserAvatar(preloadUrl, avatarUrl)
    }

    override fun setUserGender(gender: Int, showBorder: Boolean) {
        super.setUserGender(gender, showBorder)
        // For gender 0 or 1, the same integer is passed as the border colour and then looked up as
        // a colour resource for the wave centre. The border is drawn only when showBorder is true.
        if (target.view != null) {
            val resId = when (gender) {
                0 -> {
                    if (showBorder) {
                        target.getAvatarView()?.setBorder(
                            DensityUtil.dp(target.context, 1f),
                            1074003999
                        )
                    }
                    1074003999
                }
                1 -> {
                    if (showBorder) {
                        target.getAvatarView()?.setBorder(
                            DensityUtil.dp(target.context, 1f),
                            1074003984
                        )
                    }
                    1074003984
                }

                else -> {
                    // This returns from the whole method, so for any other gender the wave centre
                    // colour is left unchanged.
                    return
                }
            }
            target.getWaveView()?.setWaveCenterColor(target.context.resources.getColor(resId))
        }
    }

    override fun startWave() {
        super.startWave()
        isWaving = true
        // Setting the flag before the refresh lets the mark show as soon as the wave starts.
        refreshVoiceChangerMark()
    }

    /**
     * The mark shows only when the seat is waving, VoiceChangerApi is available and it reports an
     * active voice changer for this seat's user. Every other path falls through to the GONE at the
     * end.
     */
    private fun refreshVoiceChangerMark() {
        if (isWaving) {
            DartsApi.getDartsNullable(VoiceChangerApi::class.java)?.getUserActiveVoiceChanger(getUserId())?.let { activeVoiceChanger ->
                Logger.d(TAG, "refreshVoiceChangerMark show VoiceChangerMark")
                // The first placement uses the current sizes, which can still be zero before the
                // mark's first layout. The posted call places it again once sizes are known.
                updateVoiceChangerMarkPosition()
                target.getMVoiceChangerMark()?.visibility = View.VISIBLE
                // position again once the mark has been laid out
                target.getMVoiceChangerMark()?.post {
                    updateVoiceChangerMarkPosition()
                }
                // Returning here skips the final GONE that hides the mark.
                return
            } ?: Logger.d(TAG, "refreshVoiceChangerMark hide VoiceChangerMark")
        } else {
            Logger.d(TAG, "refreshVoiceChangerMark hide VoiceChangerMark")
        }
        target.getMVoiceChangerMark()?.visibility = View.GONE
    }

    /**
     * Places the mark through FrameLayout margins. The top margin is the avatar container top plus
     * the image top, and the right margin is the target width minus the image right. For example,
     * a width of 200 and an image right of 150 give a right margin of 50, and tops of 10 and 4
     * give a top margin of 14.
     */
    private fun updateVoiceChangerMarkPosition() {
        target.getMVoiceChangerMark()?.let { voiceChangerMark ->
            val markWidth: Int = voiceChangerMark.width
            val markHeight: Int = voiceChangerMark.height
            val rootContainerWidth: Int = target.width
            val rootContainerHeight: Int = target.height
            val avatarContainerWidth: Int = target.getAvatarView()?.width ?: 0
            val avatarContainerHeight: Int = target.getAvatarView()?.height ?: 0
            val avatarContainerRight: Int = target.getAvatarView()?.right ?: 0
            val avatarContainerTop: Int = target.getAvatarView()?.top ?: 0
            val avatarImageView: ImageView? = target.getAvatarView()?.getAvatarImageView()
            val avatarImageWidth: Int = avatarImageView?.width ?: 0
            val avatarImageHeight: Int = avatarImageView?.height ?: 0
            val avatarImageRight: Int = avatarImageView?.right ?: 0
            val avatarImageTop: Int = avatarImageView?.top ?: 0
            Logger.d(
                TAG,
                "rootContainerWidth = $rootContainerWidth, rootContainerHeight = $rootContainerHeight, markWidth = $markWidth, markHeight = $markHeight, " +
                        "avatarContainerWidth = $avatarContainerWidth, avatarContainerHeight = $avatarContainerHeight, avatarContainerRight = $avatarContainerRight, avatarContainerTop = $avatarContainerTop, " +
                        "avatarImageWidth = $avatarImageWidth, avatarImageHeight = $avatarImageHeight, avatarImageRight = $avatarImageRight, avatarImageTop = $avatarImageTop"
            )
            val layoutParams: ViewGroup.LayoutParams? = voiceChangerMark.layoutParams
            // With any other LayoutParams type, the mark is left where it is.
            if (layoutParams is FrameLayout.LayoutParams) {
                val param: FrameLayout.LayoutParams = layoutParams
                param.setMargins(
                    0,
                    avatarContainerTop + avatarImageTop,
                    rootContainerWidth - avatarImageRight,
                    0
                )
                voiceChangerMark.layoutParams = param
            }
        }
    }

    override fun stopWave() {
        super.stopWave()
        isWaving = false
        // Clearing the flag and then refreshing hides the voice-changer mark.
        refreshVoiceChangerMark()
    }

    /**
     * Clears the occupant with resetSeat(0) and setMicOrder(0), then hides the empty, avatar and
     * role views and shows the lock with tips as the nickname text.
     */
    fun resetToLockView(tips: String?) {
        resetSeat(0)
        setMicOrder(0)

        target.seatEmptyView?.forEach {
            it.visibility = View.GONE
        }
        target.getAvatarView()?.visibility = View.GONE
        target.roleView?.visibility = View.GONE
        target.nickTextView?.text = tips
        target.getSeatLockView()?.visibility = View.VISIBLE
        target.getMicStateImageView()?.visibility = View.GONE
        target.getPrepareTextView()?.visibility = View.GONE
        target.getSvgaEmoji()?.stopAnimation(true)
        // Called last so isWaving becomes false and the voice-changer mark is hidden along with
        // the wave.
        stopWave()
    }

    /**
     * IDLE, PREPARING and PLAYING each show the label 34dp wide, in regular font, with the state
     * string and a 7dp rounded background; only the text and the fill colour differ. A null or any
     * other state hides the label only when hide is true, so hide = false keeps whatever is there,
     * such as the anchor title.
     */
    fun setGameState(state: MiniGameState?, hide: Boolean = true) {
        when (state) {
            MiniGameState.IDLE -> {
                target.getPrepareTextView()?.visibility = View.VISIBLE
                // Converts dp to px by hand: 34 × density, so density 3.0 gives 102 px. When no
                // app context is available, system resources supply the density.
                target.getPrepareTextView()?.layoutParams?.width =
                    (34f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
                target.getPrepareTextView()?.typeface = FontUtil.getTypeface(FontType.Regular)
                // The shader is cleared because a gradient set by showAnchorStyle would otherwise
                // keep painting this text.
                target.getPrepareTextView()?.paint?.shader = null
                target.getPrepareTextView()?.text =
                    target.context.resources.getString(R.string.drbase_str_mini_game_state_idle)
                target.getPrepareTextView()?.setTextColor(target.context.resources.getColor(2131099858))
                target.getPrepareTextView()?.background = DrawableCreator.Builder()
                    .setSolidColor(target.context.resources.getColor(R.color.drbase_color_FF9822))
                    .setCornersRadius(DimensionUtil.dp(target.context, 7f)).build()
                // Asks for a new layout so the changed width and background take effect.
                target.getPrepareTextView()?.requestLayout()

            }
            MiniGameState.PREPARING -> {
                target.getPrepareTextView()?.visibility = View.VISIBLE
                target.getPrepareTextView()?.layoutParams?.width =
                    (34f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
                target.getPrepareTextView()?.typeface = FontUtil.getTypeface(FontType.Regular)
                target.getPrepareTextView()?.paint?.shader = null
                target.getPrepareTextView()?.text =
                    target.context.resources.getString(R.string.drbase_str_mini_game_state_prepare)
                target.getPrepareTextView()?.setTextColor(target.context.resources.getColor(2131099858))
                target.getPrepareTextView()?.background = DrawableCreator.Builder()
                    .setSolidColor(target.context.resources.getColor(1074003991))
                    .setCornersRadius(DimensionUtil.dp(target.context, 7f))
                    .build()
                target.getPrepareTextView()?.requestLayout()
            }
            MiniGameState.PLAYING -> {
                target.getPrepareTextView()?.visibility = View.VISIBLE
                target.getPrepareTextView()?.layoutParams?.width =
                    (34f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
                target.getPrepareTextView()?.typeface = FontUtil.getTypeface(FontType.Regular)
                target.getPrepareTextView()?.paint?.shader = null
                target.getPrepareTextView()?.text =
                    target.context.resources.getString(R.string.drbase_str_mini_game_state_playing)
                target.getPrepareTextView()?.setTextColor(target.context.resources.getColor(2131099858))
                target.getPrepareTextView()?.background = DrawableCreator.Builder()
                    .setSolidColor(target.context.resources.getColor(R.color.drbase_color_33A0FF))
                    .setCornersRadius(DimensionUtil.dp(target.context, 7f))
                    .build()
                target.getPrepareTextView()?.requestLayout()
            }
            else -> {
                if (hide) {
                    target.getPrepareTextView()?.visibility = View.GONE
                }
            }
        }
    }

    fun setOnline(online: Boolean) {
        // The label shows when the user is offline and is hidden when online.
        target.getUserOnlineTextView()?.visibility = if(online) View.GONE else View.VISIBLE
    }

    /**
     * The anchor label is narrower (24dp), in bold, and uses a horizontal gradient on the text
     * paint over a solid background.
     */
    fun showAnchorStyle(title: String) {
        target.getPrepareTextView()?.visibility = View.VISIBLE
        target.getPrepareTextView()?.layoutParams?.width =
            (24f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
        val typeface = FontUtil.getTypeface(FontType.Bold)
        target.getPrepareTextView()?.typeface = typeface
        target.getPrepareTextView()?.text = title
        // Measured after the bold typeface and the text are set, so the gradient spans the text as
        // drawn. For example, a 60px title gets a gradient from 0 to 60, and CLAMP holds the end
        // colour beyond that.
        val width = target.getPrepareTextView()?.paint?.measureText(title) ?: 0f
        val shader = LinearGradient(
            0f, 0f, width, 0f,
            ColorUtil.colorOf(R.color.drbase_color_FF9900), ColorUtil.colorOf(R.color.drbase_color_FF6F00),
            Shader.TileMode.CLAMP
        )
        target.getPrepareTextView()?.paint?.shader = shader
        target.getPrepareTextView()?.background = DrawableCreator.Builder()
            .setSolidColor(target.context.resources.getColor(2131099858))
            .setCornersRadius(DimensionUtil.dp(target.context, 7f))
            .build()
        target.getPrepareTextView()?.requestLayout()
    }

    fun showEmotion(emotion: String?, loops: Int) {
        // A missing emoji view or an empty emotion stops and clears the current animation instead
        // of parsing.
        if (target.getSvgaEmoji() == null || BasicConfig2.isNullOrEmpty(emotion)) {
            target.getSvgaEmoji()?.stopAnimation(true)
            return
        }
        val parser = SVGAParser.shareParser()
        // Parsing runs through the shared parser and reports back through the callback. A string
        // that is not a valid URL makes URL() throw before parsing starts.
        parser?.parse(URL(emotion), object : SVGAParser.ParseCompletion {
            // On a parse error, nothing on screen changes.
            override fun onError() {
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The result arrives later, so it is applied only if the seat view is still
                // attached to a window. The loop count is set before the animation starts.
                if (target.view.isAttachedToWindow) {
                    val pending = SVGADrawable(videoItem)
                    target.getSvgaEmoji()?.loops = loops
                    target.getSvgaEmoji()?.setImageDrawable(pending)
                    target.getSvgaEmoji()?.startAnimation()
                }
            }
        })
    }

    companion object {
        private const val TAG = "SollaTorDecorator"
    }
}
