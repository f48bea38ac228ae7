package greet

import androidx.fragment.app.FragmentManager
import com.yy.dreamer.zensatra.greet.CompereGreetDialogFragment

/** The compere greet tool's entry: shows the greet dialog (the compere's greet list). */
open class GreetCoreDelegate {
    open fun show(fm: FragmentManager) {
        if (fm.findFragmentByTag(TAG) == null) CompereGreetDialogFragment().show(fm, TAG)
    }

    companion object {
        private const val TAG = "CompereGreetDialogFragment"
    }
}
