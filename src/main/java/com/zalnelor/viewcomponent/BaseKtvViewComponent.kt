package com.zalnelor.viewcomponent

import androidx.lifecycle.ViewModelProvider
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.view.component.AbstractViewComponent
import api.ViewComponentManager

abstract class BaseKtvViewComponent(private val viewHelper: IViewHelper) : AbstractViewComponent(viewHelper) {


    open var mDataViewModel: KtvViewModel? = null

    override fun initialize() {
        // Components sharing this store owner get the same KtvViewModel instance.
        mDataViewModel = ViewModelProvider(viewHelper)[KtvViewModel::class.java]
    }

    override fun onReady() {
    }

    /**
     * Registered under the runtime subclass, so each concrete component type takes one slot and
     * detach removes it by that same key.
     */
    override fun attach(componentManager: ViewComponentManager) {
        componentManager.register(javaClass, this)
    }

    override fun detach(componentManager: ViewComponentManager) {
        componentManager.unregister(javaClass)
    }

    companion object
}
