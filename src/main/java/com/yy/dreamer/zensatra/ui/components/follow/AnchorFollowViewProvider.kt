package com.yy.dreamer.zensatra.ui.components.follow

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.zensatra.ui.components.follow.viewmodel.FollowViewModel
import com.yy.mobile.util.log.Logger
import focusapi.StoreState
import kotlinx.coroutines.launch
import servicelocator.ServiceLocator
import skillcore.ZensaTraCore

/**
 * The follow guide's views in a room: the anchor-follow bubble above the anchor's seat (seat 0,
 * anchorTarget) while the room's FollowViewModel asks for the anchor guide, and, when a room
 * target is given, the room-follow bubble above it while the room guide is asked for. A tap on the
 * anchor bubble follows the anchor and ends the guide; the bubble follows the seat when the seat
 * list changes.
 */
class AnchorFollowViewProvider(
    private val root: ViewGroup?,
    activity: FragmentActivity,
    owner: LifecycleOwner,
    private val roomTarget: View?,
    private val anchorTarget: View,
    adapter: RecyclerView.Adapter<*>?
) {
    private val viewModel = ViewModelProvider(activity)[FollowViewModel::class.java]
    private var anchorBubble: TextView? = null
    private var roomBubble: TextView? = null

    init {
        owner.lifecycleScope.launch {
            viewModel.anchorGuideFlow.collect { show ->
                anchorBubble = place(anchorBubble, show, anchorTarget, "关注主播") { followAnchor() }
            }
        }
        if (roomTarget != null) {
            owner.lifecycleScope.launch {
                viewModel.privaZoFlow.collect { show ->
                    roomBubble = place(roomBubble, show, roomTarget, "关注房间") {}
                }
            }
        }
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                anchorBubble?.let { anchorBubble = place(it, true, anchorTarget, it.text) { followAnchor() } }
            }
        })
    }

    private fun followAnchor() {
        val uid = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.cacheSeatListInfo?.get(0)?.uid ?: 0L
        Logger.info(TAG, "follow anchor $uid")
        if (uid > 0) ServiceLocator.get(StoreState::class.java)?.follow(uid)
        viewModel.reset()
    }

    /** The bubble shown above the target (made on first use), or removed; null once removed. */
    private fun place(bubble: TextView?, show: Boolean, target: View, text: CharSequence, onClick: () -> Unit): TextView? {
        val parent = root ?: return null
        if (!show) {
            bubble?.let { parent.removeView(it) }
            return null
        }
        val view = bubble ?: TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(0xCC000000.toInt())
            setTextColor(0xFFFFFFFF.toInt())
            setOnClickListener { onClick() }
            parent.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        view.text = text
        val rect = Rect()
        target.getDrawingRect(rect)
        parent.offsetDescendantRectToMyCoords(target, rect)
        view.x = rect.left.toFloat()
        view.y = (rect.top - (view.height.takeIf { it > 0 } ?: rect.height() / 2)).toFloat()
        return view
    }

    companion object {
        private const val TAG = "AnchorFollowViewProvider"
    }
}
