package com.zalnelor.view.arch

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import api.ViewComponentHelper
import api.ViewComponentManager

interface IViewHelper : ViewModelStoreOwner {
    /**
     * Either manager may be null; AbstractViewComponent then skips attach and detach.
     */
    val viewComponentHelper: ViewComponentHelper?

    val viewComponentManager: ViewComponentManager?

    val curContext: Context

    val lifeCycleOwner: LifecycleOwner

    val lifecycle: Lifecycle
}
