package com.yy.mobile.plugin.fennero.core.api

import androidx.fragment.app.FragmentActivity

/** Stand-in for the host's user-card dialog as its content sees it: its activity, and closing it. */
interface ElvoDexProvider {
    fun getHostActivity(): FragmentActivity?

    fun dismissCard()
}
