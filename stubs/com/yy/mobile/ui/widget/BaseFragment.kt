package com.yy.mobile.ui.widget

import androidx.fragment.app.Fragment

/**
 * Stand-in for the host's fragment base: an instance life-cycle listener is told when the
 * fragment is attached, resumed, paused, stopped, destroyed, detached or hidden.
 */
open class BaseFragment : Fragment() {
    interface LifeCycleListener {
        fun onAttached(frag: BaseFragment?)
        fun onDetached(frag: BaseFragment?)
        fun onResumed(frag: BaseFragment?)
        fun onPaused(frag: BaseFragment?)
        fun onDestroyed(frag: BaseFragment?)
        fun onSelectChanged(frag: BaseFragment?, isHidden: Boolean)
        fun onHiddenChanged(lifeCycleObj: BaseFragment?, hidden: Boolean)
        fun onStoped(frag: BaseFragment?)
    }

    private var lifeCycleListener: LifeCycleListener? = null

    fun setInstanceLifeCycleListener(listener: LifeCycleListener?) {
        lifeCycleListener = listener
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        lifeCycleListener?.onAttached(this)
    }

    override fun onResume() {
        super.onResume()
        lifeCycleListener?.onResumed(this)
    }

    override fun onPause() {
        super.onPause()
        lifeCycleListener?.onPaused(this)
    }

    override fun onStop() {
        super.onStop()
        lifeCycleListener?.onStoped(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifeCycleListener?.onDestroyed(this)
    }

    override fun onDetach() {
        super.onDetach()
        lifeCycleListener?.onDetached(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lifeCycleListener?.onHiddenChanged(this, hidden)
    }
}
