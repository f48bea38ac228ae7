package com.zalnelor.view.arch

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import api.ViewComponentHelper
import api.ViewComponentManager

// The lifecycle comes from LifecycleOwner (getLifecycle), as the fragment that implements this has it.
interface IViewHelper : ViewModelStoreOwner, LifecycleOwner {
    /**
     * Either manager may be null; AbstractViewComponent then skips attach and detach.
     */
    val viewComponentHelper: ViewComponentHelper?

    val viewComponentManager: ViewComponentManager?

    val curContext: Context

    val lifeCycleOwner: LifecycleOwner
}
