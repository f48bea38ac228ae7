package com.yy.dreamer.zensatra.ui.components.follow

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.follow.viewmodel.FollowViewModel
import kotlinx.coroutines.launch

/**
 * The anchor follow guide: while the room's FollowViewModel says so (anchorGuideFlow), a guide
 * bubble lies over the anchor's seat (target) in the parent; a tap or the guide's end removes it.
 * A seat in a list (adapter) takes the bubble off when the list changes.
 */
class AnchorFollowViewProvider(
    private val parent: ViewGroup?,
    activity: FragmentActivity,
    owner: LifecycleOwner,
    private val seatView: View?,
    private val target: View,
    adapter: RecyclerView.Adapter<*>?
) {
    private var guide: TextView? = null

    init {
        val viewModel = ViewModelProvider(activity)[FollowViewModel::class.java]
        owner.lifecycleScope.launch {
            viewModel.anchorGuideFlow.collect { show -> if (show) show() else hide() }
        }
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = hide()
        })
    }

    private fun show() {
        val parent = parent ?: return
        val anchor = seatView ?: target
        if (guide != null || !anchor.isAttachedToWindow) return
        val at = IntArray(2).also(anchor::getLocationInWindow)
        val origin = IntArray(2).also(parent::getLocationInWindow)
        guide = TextView(parent.context).apply {
            setText(R.string.drbase_str_anchor_follow_guide)
            setOnClickListener { hide() }
        }
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = at[0] - origin[0]
            topMargin = at[1] - origin[1] + anchor.height
        }
        parent.addView(guide, params)
    }

    private fun hide() {
        guide?.let { parent?.removeView(it) }
        guide = null
    }
}
