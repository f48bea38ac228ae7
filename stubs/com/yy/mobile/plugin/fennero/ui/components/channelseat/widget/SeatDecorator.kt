package com.yy.mobile.plugin.fennero.ui.components.channelseat.widget

import android.view.View
import com.bumptech.glide.Glide

/**
 * Stand-in for the host's seat decorator, the base that draws a user or an empty seat on a
 * ChannelSeatView: the uid, avatar (Glide), nick, the empty seat's views and the speaking wave.
 * The host's decorator also binds its own events (onEventBind); this one binds none.
 */
open class SeatDecorator(private val seatView: ChannelSeatView) {
    private var seatUid = 0L

    /** The uid on the seat, 0 while empty. */
    val uid: Long
        get() = seatUid

    fun getUserId(): Long = seatUid

    open fun setUid(uid: Long) {
        seatUid = uid
        seatView.setUid(uid)
        if (uid > 0) {
            seatView.seatEmptyView?.forEach { it.visibility = View.GONE }
            seatView.avatarView?.visibility = View.VISIBLE
        }
    }

    fun bindUid(uid: Long) = setUid(uid)

    /** The nick under the seat. */
    var nick: String?
        get() = seatView.nickTextView?.text?.toString()
        set(value) = setNickname(value)

    fun setNickname(nick: String?) {
        seatView.nickTextView?.text = nick ?: ""
    }

    /** The avatar, given under either of the host's argument names. */
    fun setAvatar(avatar: String? = null, avatarUrl: String? = null) = setUserAvatar("", avatarUrl ?: avatar)

    open fun setUserAvatar(preloadUrl: String, avatarUrl: String?) {
        val image = seatView.avatarView?.getAvatarImageView() ?: return
        val url = if (avatarUrl.isNullOrEmpty()) preloadUrl else avatarUrl
        if (url.isEmpty()) image.setImageDrawable(null) else Glide.with(image).load(url).into(image)
    }

    open fun setUserGender(gender: Int, showBorder: Boolean) {
    }

    open fun setMicOrder(order: Int) {
        seatView.micOrderTextView?.text = if (order > 0) order.toString() else ""
    }

    open fun startWave() {
        seatView.waveView?.visibility = View.VISIBLE
        seatView.waveView?.setWaveStart(true)
    }

    open fun stopWave() {
        seatView.waveView?.setWaveStart(false)
    }

    /** The empty seat: no user, the empty image in the avatar's place and the seat's name. */
    open fun resetToEmptyView(nickname: String?) {
        resetSeat(0)
        seatView.avatarView?.visibility = View.GONE
        seatView.seatEmptyView?.forEach { it.visibility = View.VISIBLE }
        seatView.lockView?.visibility = View.GONE
        seatView.nickTextView?.text = nickname ?: ""
        stopWave()
    }

    /** Takes the user off the seat (the order shown, 0 for none). */
    fun resetSeat(order: Int) {
        setUid(0)
        seatView.avatarView?.getAvatarImageView()?.setImageDrawable(null)
        setMicOrder(order)
    }

    open fun onEventBind() {
    }

    open fun onEventUnBind() {
    }

    open fun release() {
        stopWave()
    }
}
