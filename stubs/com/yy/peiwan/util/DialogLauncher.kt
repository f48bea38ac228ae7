package com.yy.peiwan.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Stand-in for the host's dialog and fragment launcher: creates the dialog fragment of the class
 * (with the given arguments) and shows it under the tag, unless one with that tag is already
 * shown; and shows (replacing), adds, finds and removes a fragment of a class in a container of
 * the fragment manager, committed at once.
 */
object DialogLauncher {
    private val lastClicks = HashMap<Int, Long>()

    /** Whether a click on the view of this id comes within 500 ms of its last one (then it is dropped). */
    private var lastAnyClick = 0L

    /** Whether any such click comes within intervalMs of the last one (the UGC live sound button). */
    @JvmStatic
    fun isFastClick(intervalMs: Long): Boolean {
        val now = android.os.SystemClock.elapsedRealtime()
        val fast = lastAnyClick != 0L && now - lastAnyClick < intervalMs
        lastAnyClick = now
        return fast
    }

    @JvmStatic
    fun isFastClick(id: Int): Boolean {
        val now = android.os.SystemClock.elapsedRealtime()
        val last = lastClicks[id]
        lastClicks[id] = now
        return last != null && now - last < 500L
    }

    private var lastValid = 0L

    /** Forgets the last call of isValid (the host's process, and its guard, end with its room here). */
    @JvmStatic
    fun forgetLastValid() {
        lastValid = 0L
    }

    /** Whether this call comes within ms of the last one (a repeat, to be dropped). */
    @JvmStatic
    fun isValid(ms: Long): Boolean {
        val now = android.os.SystemClock.elapsedRealtime()
        val repeat = lastValid != 0L && now - lastValid in 0 until ms
        lastValid = now
        return repeat
    }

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

    /** The same from a context that wraps the activity, with arguments (none shown without a fragment manager). */
    @JvmStatic
    fun show(context: android.content.Context?, fm: FragmentManager?, args: Bundle?, clz: Class<out DialogFragment>, tag: String) =
        fm?.let { show(activityutil.ActivityUnwrapper.getFragmentActivity(context), it, clz, tag, args) }

    @JvmStatic
    fun showDialog(context: android.content.Context?, fm: FragmentManager, args: Bundle?, clz: Class<out DialogFragment>, tag: String) =
        show(context, fm, args, clz, tag)

    /** The same without arguments, under the name the "more" menu's seat entry calls. */
    @JvmStatic
    fun showComponent(context: Context?, fm: FragmentManager, clz: Class<out DialogFragment>, tag: String) =
        show(context, fm, null, clz, tag)

    @JvmStatic
    fun showDialog(activity: Activity?, fm: FragmentManager, clz: Class<out DialogFragment>, tag: String) = show(activity, fm, clz, tag)

    @JvmStatic
    fun showDialogWithArgs(activity: Activity?, fm: FragmentManager, clz: Class<out DialogFragment>, tag: String, args: Bundle?) =
        show(activity, fm, clz, tag, args)

    /** The same with the arguments before the class (the deprecated bar). */
    @JvmStatic
    fun showDialogWithArgs(activity: Activity?, fm: FragmentManager, args: Bundle?, clz: Class<out DialogFragment>, tag: String) =
        show(activity, fm, clz, tag, args)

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
