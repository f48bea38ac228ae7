/*
 * Base for view components that fetch a KtvViewModel through ViewModelProvider on the view helper
 * during initialize, forward onReady to the onViewCreated hook, and register with the component
 * manager under their runtime class between attach and detach.
 */
package com.zalnelor.viewcomponent

import androidx.lifecycle.ViewModelProvider
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.view.component.AbstractViewComponent
import api.ViewComponentManager

abstract class BaseKtvViewComponent(private val viewHelper: IViewHelper) : AbstractViewComponent(viewHelper) {


    /**
     * Stays null until initialize runs, so subclasses reading it earlier see null.
     */
    open var viewModel: KtvViewModel? = null

    override fun initialize() {
        viewModel = ViewModelProvider(viewHelper)[KtvViewModel::class.java]
    }

    override fun onReady() {
        onViewCreated()
    }

    /** The component's work once its views are made; runs from onReady. */
    open fun onViewCreated() {
    }

    override fun attach(componentManager: ViewComponentManager) {
        componentManager.register(javaClass, this)
    }

    override fun detach(componentManager: ViewComponentManager) {
        componentManager.unregister(javaClass)
    }

    companion object
}
