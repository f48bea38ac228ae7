package com.yy.peiwan.util

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Stand-in for the host's fragment launcher: shows (replacing), adds, finds and removes a
 * fragment of a class in a container of the fragment manager, committed at once.
 */
object DialogLauncher {
    @JvmStatic
    fun show(context: Context?, containerId: Int, fm: FragmentManager, args: Bundle?, cls: Class<*>, tag: String?) {
        if (fm.isStateSaved) return
        fm.beginTransaction().replace(containerId, newFragment(fm, cls, args), tag).commitNow()
    }

    @JvmStatic
    fun addFragment(context: Context?, containerId: Int, fm: FragmentManager, args: Bundle?, cls: Class<*>, tag: String?) {
        if (fm.isStateSaved || (tag != null && fm.findFragmentByTag(tag) != null)) return
        fm.beginTransaction().add(containerId, newFragment(fm, cls, args), tag).commitNow()
    }

    @JvmStatic
    fun find(context: Context?, fm: FragmentManager, containerId: Int): Fragment? = fm.findFragmentById(containerId)

    @JvmStatic
    fun dismiss(context: Context?, fm: FragmentManager, containerId: Int) {
        val fragment = fm.findFragmentById(containerId) ?: return
        if (!fm.isStateSaved && !fm.isDestroyed) fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    }

    @JvmStatic
    fun removeFragment(context: Context?, fm: FragmentManager, tag: String) {
        val fragment = fm.findFragmentByTag(tag) ?: return
        if (!fm.isDestroyed) fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    }

    private fun newFragment(fm: FragmentManager, cls: Class<*>, args: Bundle?): Fragment =
        fm.fragmentFactory.instantiate(cls.classLoader!!, cls.name).apply { arguments = args }
}
