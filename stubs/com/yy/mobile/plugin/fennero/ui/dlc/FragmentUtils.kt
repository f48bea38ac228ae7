package com.yy.mobile.plugin.fennero.ui.dlc

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Stand-in for the host's fragment helper: puts a fragment into a container in place of the ones it
 * holds, removes one.
 */
object FragmentUtils {
    @JvmStatic
    fun addFragment(fm: FragmentManager, fragment: Fragment, containerId: Int, allowStateLoss: Boolean) {
        val transaction = fm.beginTransaction().replace(containerId, fragment)
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    }

    @JvmStatic
    fun removeFragment(fm: FragmentManager, fragment: Fragment) {
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
