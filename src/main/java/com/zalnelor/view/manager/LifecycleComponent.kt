/*
 * Base that observes a Lifecycle, holds it only through a weak reference, and exposes it as its
 * own lifecycle. startObserving registers the component as an observer and returns it cast to
 * AbstractViewComponent. On ON_DESTROY the component unregisters itself and drops the reference.
 */
package com.zalnelor.view.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalnelor.view.component.AbstractViewComponent
import java.lang.ref.WeakReference

/**
 * 声明周期组件
 */
abstract class LifecycleComponent(lifeCycle: Lifecycle) : LifecycleEventObserver, LifecycleOwner {

    private val lifecycleRef = WeakReference<Lifecycle>(lifeCycle)

    protected open fun attachObserver() {
        lifecycle.addObserver(this)
    }

    companion object

    open fun startObserving(): AbstractViewComponent {
        attachObserver()
        return this as AbstractViewComponent
    }

    override fun getLifecycle(): Lifecycle {
        // Once the reference is cleared or collected, a stub is returned that ignores observers
        // and reports DESTROYED, so callers of lifecycle never get null.
        return lifecycleRef.get() ?: getEmptyLifecycle()
    }

    private fun getEmptyLifecycle(): Lifecycle {
        return object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) {}

            override fun removeObserver(observer: LifecycleObserver) {}

            override fun getCurrentState(): Lifecycle.State = Lifecycle.State.DESTROYED
        }
    }

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                lifecycle.removeObserver(this)

                lifecycleRef.clear()
            }
            else -> {}
        }
    }

}
