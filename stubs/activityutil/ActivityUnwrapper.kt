package activityutil

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

/** Stand-in for the host's helper that finds the activity behind a (wrapped) context. */
object ActivityUnwrapper {
    @JvmStatic
    fun getFragmentActivity(context: Context?): FragmentActivity? {
        var c = context
        while (c != null) {
            if (c is FragmentActivity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    @JvmStatic
    fun toFragmentActivity(context: Context?): FragmentActivity? = getFragmentActivity(context)

    /** The same under the deprecated skill-room bar's names. */
    @JvmStatic
    fun getActivity(context: Context?): FragmentActivity? = getFragmentActivity(context)

    object ActivityUnwrapperImpl {
        @JvmStatic
        fun getFragmentActivity(context: Context?): FragmentActivity? = ActivityUnwrapper.getFragmentActivity(context)
    }
    /** The activity behind the context, or null (the host's other name of getFragmentActivity). */
    @JvmStatic
    fun findActivity(context: Context?): FragmentActivity? = getFragmentActivity(context)
    @JvmStatic
    fun findActivityOrNull(context: Context?): FragmentActivity? = getFragmentActivity(context)
    /** The activity behind a context that may be missing (null for none). */
    @JvmStatic
    @JvmName("unwrapOrNull")
    fun unwrap(context: Context?): FragmentActivity? = getFragmentActivity(context)
}
