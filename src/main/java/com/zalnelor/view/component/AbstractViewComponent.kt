/*
 * Base for view components tied to the host's lifecycle: it takes the component manager and helper
 * from the IViewHelper, and onStateChanged forwards each lifecycle event to a matching open hook.
 * On create it calls attach with the manager, then initialize, then onReady, in that order. On
 * destroy it calls detach. With no manager, attach and detach are skipped, but initialize and
 * onReady still run. Events arrive only after startObserving registers the component with the
 * lifecycle.
 */
package com.zalnelor.view.component

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import api.ViewComponent
import api.ViewComponentHelper
import api.ViewComponentManager
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.view.manager.LifecycleComponent

abstract class AbstractViewComponent(iVewHelp: IViewHelper) : LifecycleComponent(iVewHelp.lifecycle), ViewComponent{

    private var viewComponentHelper: ViewComponentHelper? = iVewHelp.viewComponentHelper

    private var viewComponentManager: ViewComponentManager? = iVewHelp.viewComponentManager

    protected open fun onCreate(lifecycleOwner: LifecycleOwner) {
        Log.i("LifecycleComponent", "onCreate = $lifecycleOwner -->${javaClass.simpleName}")
        viewComponentManager?.let {
            attach(it)
        }
        // attach runs first, so the component's entries are already in the manager when initialize
        // and onReady run.
        initialize()
        onReady()
    }
    abstract fun initialize()

    protected open fun onDestroy(lifecycleOwner: LifecycleOwner) {
        Log.i("LifecycleComponent", "onDestroy= $lifecycleOwner -->${javaClass.simpleName}")
        viewComponentManager?.let {
            detach(it)
        }
    }

    protected open fun onPause(lifecycleOwner: LifecycleOwner) {
        Log.i("LifecycleComponent", "onPause= $lifecycleOwner -->${javaClass.simpleName}")
    }

    protected open fun onResume(lifecycleOwner: LifecycleOwner) {
        Log.i("LifecycleComponent", "onResume= $lifecycleOwner -->${javaClass.simpleName}")
    }

    protected open fun onStart(lifecycleOwner: LifecycleOwner) {
        Log.i("LifecycleComponent", "onStart= $lifecycleOwner -->${javaClass.simpleName}")
    }

    protected open fun onStop(lifecycleOwner: LifecycleOwner) {
        Log.i("LifecycleComponent", "onStop= $lifecycleOwner -->${javaClass.simpleName}")
    }

    /**
     * 所有宿主的初始化已经完成
     */
    abstract fun onReady()

    /**
     * 将环境参数放置到ViewComponentManager中
     */
    open abstract fun attach(componentManager: ViewComponentManager)

    /**
     * detach环境参数
     */
    open abstract fun detach(componentManager: ViewComponentManager)

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // The parent runs first, so on ON_DESTROY the observer is removed and the lifecycle
        // reference cleared before onDestroy detaches from the manager.
        super.onStateChanged(owner, event)
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate(owner)
            Lifecycle.Event.ON_START -> onStart(owner)
            Lifecycle.Event.ON_RESUME -> onResume(owner)
            Lifecycle.Event.ON_PAUSE -> onPause(owner)
            Lifecycle.Event.ON_STOP -> onStop(owner)
            Lifecycle.Event.ON_DESTROY -> onDestroy(owner)
            else ->{}
        }
    }

}
