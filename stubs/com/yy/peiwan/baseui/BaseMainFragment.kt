package com.yy.peiwan.baseui

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Stand-in for the host's fragment base: it binds its events when created and unbinds them when destroyed. */
abstract class BaseMainFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onEventBind()
    }

    override fun onDestroy() {
        onEventUnBind()
        super.onDestroy()
    }

    open fun onEventBind() {
    }

    open fun onEventUnBind() {
    }
}
