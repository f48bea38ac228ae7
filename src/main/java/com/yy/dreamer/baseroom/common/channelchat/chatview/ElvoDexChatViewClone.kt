/*
 * Runs a stand-alone chat list inside this view in place of the parent's. onCreate inflates its
 * own layout, attaches a SimpleChatAdapter showing up to 50 items and takes its layout mode from
 * RoundLiveTypeLock.current(). Activity-bar, multi-channel and emotion events are ignored. Neither
 * lifecycle method calls super, so the parent's throttled subscription and its RoundLiveTypeLock
 * bind and release do not happen here.
 */
package com.yy.dreamer.baseroom.common.channelchat.chatview

import multichannel.MultiChannelMessage

import chatemotion.ChannelChatEmotionState

import syrovio.RoundLiveTypeLock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.yy.dreamer.lanririo.biz.adapter.SimpleChatAdapter
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.ui.activitybar.ActivityBarVisibility
import com.yy.mobile.ui.utils.DpConverter

class ElvoDexChatViewClone @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ElvoDexChatView(context, attrs, defStyleAttr) {

    companion object {
    }

    // The clone keeps its own layout and ignores activity bar changes.
    override fun onActViewVisibleChange(args: ActivityBarVisibility) {
    }

    // Multi-channel messages are not appended to the clone.
    override fun onAppendMultiChannelMessage(args: MultiChannelMessage) {
    }

    // Emotion panel changes do not affect the clone.
    override fun onChannelChatEmotionStateChangeEvent(args: ChannelChatEmotionState) {
    }

    override fun onDestroy() {
        mChatView?.release()
        // Removing the inflated view keeps a later onCreate from stacking a second copy.
        inflatedView?.also { removeView(it) }
        mChatView = null
        inflatedView = null
    }

    private var inflatedView: View? = null
    override fun onCreate() {
        // The layout is inflated with no parent, so only the params passed to addView below apply:
        // full size with 12 dp side and 5 dp vertical margins.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.dr_voice_channel_pc_room_gift_chat_view, null).also {
            mChatView = it.findViewById(R.id.simple_chat_view)
            addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                leftMargin = DpConverter.dpToPx(context, 12f)
                rightMargin = DpConverter.dpToPx(context, 12f)
                topMargin = DpConverter.dpToPx(context, 5f)
                bottomMargin = DpConverter.dpToPx(context, 5f)
            })
        }

        mAdapter = SimpleChatAdapter(mChatView,null)
        mChatView?.attachAdapter(mAdapter)?.setVisibleCount(50)?.refresh()
        // The mode is read from the lock, which this class never binds itself.
        mChatView?.setLayoutMode(RoundLiveTypeLock.current(), false)
    }
}
