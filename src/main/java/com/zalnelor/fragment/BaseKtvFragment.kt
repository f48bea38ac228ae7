/*
 * Base fragment for the KTV screen. onCreateView inflates the subclass's layout, initialises
 * KtvUtils with the context and builds a DynamicLayersHelper over the inflated root, publishing it
 * through ViewManagerHolder. It then calls the subclass's initComponents and finally obtains the
 * KtvViewModel, which onViewCreated refreshes. The fragment also serves as the IViewHelper that
 * components receive, creating a ViewManagerProvider lazily as the component helper.
 */
package com.zalnelor.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.ktv.view.KtvViewIds
import app.ktv.view.ViewManagerHolder
import com.zalnelor.ktvlib.utils.KtvUtils
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.view.manager.DynamicLayersHelper
import com.zalnelor.view.manager.ViewManagerProvider
import api.ViewComponentHelper
import api.ViewComponentManager

abstract class BaseKtvFragment : Fragment(), IViewHelper {

    private var containerView: ViewGroup? = null
    private var componentHelper: ViewComponentHelper? = null
    private var viewModel: KtvViewModel? = null
    private var viewManager: DynamicLayersHelper? = null

    abstract fun getLayoutId(): Int

    abstract fun initComponents()

    override val curContext: Context get() = requireContext()

    override val lifeCycleOwner: LifecycleOwner get() = this

    /**
     * The helper is created on first access and reused. viewComponentManager reads the field
     * directly, so it returns null until this getter has run once.
     */
    override val viewComponentHelper: ViewComponentHelper? get() {
        if (componentHelper == null) {
            componentHelper = ViewManagerProvider()
        }
        return componentHelper
    }

    override val viewComponentManager: ViewComponentManager?
        get() = componentHelper?.manager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the layout root is not a ViewGroup, containerView is null and setupViewManager does
        // nothing, so initComponents is never called.
        containerView =
            inflater.inflate(getLayoutId(), container, false) as? ViewGroup
        initUtils()
        setupViewManager()
        initViewModel()
        return containerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.refresh()
    }

    /**
     * 初始化utils
     */
    private fun initUtils() {
        KtvUtils.init(curContext)
    }

    /**
     * 初始化构建资源管理类
     */
    private fun setupViewManager() {
        containerView?.let {
            viewManager = DynamicLayersHelper(it, KtvViewIds.ktvViewIds).also {
                // ViewManagerHolder holds a single helper, so a later fragment instance overwrites
                // the one stored by an earlier one.
                ViewManagerHolder.viewManager = it
            }
            initComponents()
        }
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(KtvViewModel::class.java)
    }

    companion object
}
