/*
 * Shows a skill card as a cover image and plays its MP4 effect in a separate player view. The
 * player view is added to the card's parent, sized larger than the card and centred over it.
 * Playback hides the cover once it starts. On completion, or after a five-second timeout, the
 * cover is shown again, the player is removed and onEnd is called. The timeout runnable and the
 * completion listener share timeoutTask: completion cancels the pending timeout, and each new
 * timeout first cancels the previous one.
 */
package com.yy.dreamer.zensatra.effect

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.duowan.mobile.basemedia.watchlive.newslide.SlideViewUtils
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.widget.Mp4PlayerView
import com.yy.mobile.util.log.Logger

class Mp4SkillCardView : FrameLayout {

    companion object {
        /**
         * Milliseconds after play before the effect is cut off if the player has not reported
         * completion.
         */
        private const val TIMEOUT_DURATION = 5_000L
        /**
         * The card is taken to fill this fraction of the effect's width and height, so dividing by
         * it enlarges the effect; for example, a 350 px wide card gets a 1000 px wide effect.
         */
        private const val WIDTH_FINAL_EFFECT_RATIO = 0.35
    }

    private val cardCover: ImageView
    private var timeoutTask: Runnable? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The cover shares this view's attributes and fills it; callers set its image through
        // getCardCover.
        cardCover = ImageView(context, attrs, defStyleAttr)
        addView(this.cardCover, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Returns how far the larger size overhangs the smaller on each side: 350x200 grown to
     * 1000x571 gives (325, 185) after integer division. Throws if either array is not exactly
     * width and height.
     */
    private fun centerOffset(originSize: IntArray, afterSize: IntArray): Point {
        if (originSize.size != 2 || afterSize.size != 2) {
            throw RuntimeException("originSize afterSize must be size = 2 (width, height)")
        }
        return Point((afterSize[0] - originSize[0]) / 2, (afterSize[1] - originSize[1]) / 2)
    }

    private fun removeTimeout() {
        removeCallbacks(timeoutTask)
    }

    /**
     * Replaces any pending timeout with one that restores the cover, removes the player and calls
     * onEnd after TIMEOUT_DURATION.
     */
    private fun startTimeout(mp4PlayerView: Mp4PlayerView, onEnd: () -> Unit) {
        removeCallbacks(timeoutTask)
        timeoutTask = Runnable {
            this.cardCover.visibility = View.VISIBLE
            SlideViewUtils.removeView(mp4PlayerView)
            onEnd()
        }
        postDelayed(timeoutTask, TIMEOUT_DURATION)
    }

    fun play(effectFilePath: String, onEnd: () -> Unit) {
        // Without a parent there is nowhere to add the player view; the card ends at once.
        if (parent == null) {
            Logger.warn("Mp4SkillCardView", "Mp4SkillCardView has removed from parent")
            onEnd()
            return
        }
        // Uses the on-screen size after scaling, so a card shown at half scale gets a
        // proportionally smaller effect.
        val originWidth = (width * scaleX).toInt()
        val originHeight = (height * scaleY).toInt()
        val afterWidth = (originWidth / WIDTH_FINAL_EFFECT_RATIO).toInt()
        val afterHeight = (originHeight / WIDTH_FINAL_EFFECT_RATIO).toInt()
        val originSize = intArrayOf(originWidth, originHeight)
        val afterSize = intArrayOf(afterWidth, afterHeight)
        val centerOffset = centerOffset(originSize, afterSize)
        val cardPos = getPositionInParent()
        val playerView = Mp4PlayerView(context)
        playerView.setDisPlayModel(2)
        // Shifting the card's position back by the overhang centres the enlarged player over the
        // card.
        playerView.translationX = (cardPos.x - centerOffset.x).toFloat()
        playerView.translationY = (cardPos.y - centerOffset.y).toFloat()
        playerView.setOnPlayerListener(object : Mp4PlayerView.OnPlayerListener {
            override fun onPlayStart() {
                Logger.debug("Mp4SkillCardView", "onPlayStart..")
                cardCover.visibility = View.GONE
            }

            override fun onPlayComplete() {
                Logger.debug("Mp4SkillCardView", "onPlayComplete..")
                cardCover.visibility = View.VISIBLE
                SlideViewUtils.removeView(playerView)
                removeTimeout()
                onEnd()
            }
        })
        (parent as ViewGroup).addView(playerView, afterWidth, afterHeight)
        // Armed before playback begins, so a player that never starts or never completes still
        // ends the card.
        startTimeout(playerView, onEnd)
        playerView.play(effectFilePath)
    }

    fun getCardCover(): ImageView {
        return cardCover
    }

}
