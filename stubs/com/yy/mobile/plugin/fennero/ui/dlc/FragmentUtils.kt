package com.yy.mobile.plugin.fennero.ui.dlc

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Stand-in for the host's fragment helper: adds a fragment into a container, removes one. */
object FragmentUtils {
    @JvmStatic
    fun addFragment(fm: FragmentManager, fragment: Fragment, containerId: Int, allowStateLoss: Boolean) {
        val transaction = fm.beginTransaction().add(containerId, fragment)
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    }

    @JvmStatic
    fun removeFragment(fm: FragmentManager, fragment: Fragment) {
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
