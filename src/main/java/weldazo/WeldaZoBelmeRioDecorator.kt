package weldazo

import android.view.View
import com.bumptech.glide.Glide
import com.yy.dreamer.weldazo.widget.WeldaZoBelmeRioView
import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator

/**
 * The anchor seat of the skill video room on its WeldaZoBelmeRioView: the anchor's blurred avatar
 * behind the seat (hidden while the anchor's video plays there), the empty state with the
 * up-seat button, and, for the signed-in anchor, the publish overlays of the render state. The
 * parent's avatar and empty-seat views stay hidden on this seat.
 */
class WeldaZoBelmeRioDecorator(val belmeRioView: WeldaZoBelmeRioView) : SkillSeatDecorator(belmeRioView) {

    override val logTag: String = "WeldaZoBelmeRioDecorator"

    fun applyRenderState(state: LinkStatus) = belmeRioView.applyRenderState(state)

    /** The empty anchor seat shows the up-seat layout in place of the anchor. */
    fun updateEmptyState(empty: Boolean) {
        belmeRioView.emptyLayout?.visibility = if (empty) View.VISIBLE else View.GONE
        if (empty) {
            belmeRioView.anchorBlurView?.visibility = View.GONE
            belmeRioView.publishFailedOverlay?.visibility = View.GONE
            belmeRioView.publishPublishingOverlay?.visibility = View.GONE
            belmeRioView.btnPublishRetry?.visibility = View.GONE
            belmeRioView.anchorName?.text = ""
        }
    }

    /** The anchor's video plays in the seat: the blurred avatar gives way to it. */
    fun showVideoPlaying() {
        belmeRioView.anchorBlurView?.visibility = View.GONE
    }

    /** No video: the anchor's blurred avatar fills the seat. */
    fun showVideoNotPlaying() {
        belmeRioView.anchorBlurView?.visibility = View.VISIBLE
    }

    /** The speaking anchor: the wave round the seat. */
    fun updateSpeakingState() = startWave()

    override fun setUid(uid: Long, firstSet: Boolean) {
        super.setUid(uid, firstSet)
        hideParentViews()
    }

    override fun resetToEmptyView(nickname: String?) {
        super.resetToEmptyView(nickname)
        hideParentViews()
    }

    override fun setUserNick(nick: String?) {
        super.setUserNick(nick)
        belmeRioView.anchorName?.text = nick ?: ""
    }

    override fun setUserAvatar(preloadUrl: String, avatarUrl: String?) {
        val blur = belmeRioView.anchorBlurView ?: return
        val url = if (avatarUrl.isNullOrEmpty()) preloadUrl else avatarUrl
        if (url.isEmpty()) {
            blur.setImageDrawable(null)
        } else {
            Glide.with(blur).load(url).into(blur)
        }
    }

    private fun hideParentViews() {
        belmeRioView.seatEmptyView?.forEach { it.visibility = View.GONE }
        belmeRioView.avatarView?.visibility = View.GONE
    }
}
