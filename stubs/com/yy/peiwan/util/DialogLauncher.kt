package com.yy.peiwan.util

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Stand-in for the host's dialog launcher: creates the dialog fragment of the class (with the
 * given arguments) and shows it under the tag, unless one with that tag is already shown.
 */
object DialogLauncher {
    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity?, fm: FragmentManager, clz: Class<out DialogFragment>, tag: String, args: Bundle? = null): DialogFragment? {
        if (activity == null || activity.isFinishing || fm.isStateSaved) return null
        (fm.findFragmentByTag(tag) as? DialogFragment)?.let { if (it.isAdded) return it }
        val dialog = clz.newInstance()
        if (args != null) dialog.arguments = args
        dialog.show(fm, tag)
        return dialog
    }

    @JvmStatic
    fun showDialog(activity: Activity?, fm: FragmentManager, clz: Class<out DialogFragment>, tag: String) = show(activity, fm, clz, tag)

    @JvmStatic
    fun showDialogWithArgs(activity: Activity?, fm: FragmentManager, clz: Class<out DialogFragment>, tag: String, args: Bundle?) =
        show(activity, fm, clz, tag, args)
}
