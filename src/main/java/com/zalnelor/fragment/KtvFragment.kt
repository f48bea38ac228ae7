/*
 * KTV container fragment built on BaseKtvFragment. It supplies the layout, constructs and starts
 * thirteen view components once the view manager exists, and relays state-view lifecycle events to
 * an optional KtvStateViewCallback. After the base view setup it creates the player, registers
 * protocol event handling and loads local song state into cache. onDestroyView reports the exit
 * and resets or releases those same singletons.
 */
package com.zalnelor.fragment

import android.os.Bundle
import android.view.View
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvprotocol.KtvProtocolManager
import com.zalnelor.ktvui.SongStateManager
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.ktvbeatview.KtvBeatViewComponent
import com.zalnelor.ktvui.ktvbeatview.KtvOpenMicTipsComponent
import com.zalnelor.ktvui.ktvcountdownsingview.KtvCountDownSingViewComponent
import com.zalnelor.ktvui.ktvlrcview.KtvBubbleViewComponent
import com.zalnelor.ktvui.ktvlrcview.KtvLrcViewComponent
import com.zalnelor.ktvui.ktvmvview.KtvMvViewComponent
import com.zalnelor.ktvui.ktvopreationview.KtvOperationViewComponent
import com.zalnelor.ktvui.ktvopreationview.KtvOperationViewComponentForManager
import com.zalnelor.ktvui.ktvordersongview.KtvOrderSongViewComponent
import com.zalnelor.ktvui.ktvskipintroview.KtvSkipIntroViewComponent
import com.zalnelor.ktvui.ktvsongprogressview.KtvSongProgressViewComponent
import com.zalnelor.ktvui.ktvstateview.KtvStateViewComponent
import com.zalnelor.ktvui.ktvstateview.StateViewListener
import com.zalnelor.ktvui.ktvsvgaview.KtvSvgaViewComponent
import com.zalnelor.view.manager.LifecycleComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import elvolio.ElvoLio

class KtvFragment : BaseKtvFragment() {
    private var listener: KtvStateViewCallback? = null

    /**
     * Each state-view event is forwarded only if a listener is set; with none set, or after
     * onDestroyView clears it, events are dropped.
     */
    private val stateCallback: StateViewListener = object : StateViewListener {
        override fun onCreateView() {
            listener?.onKTVStateViewCreated()
        }

        override fun onDataLoaded() {
            listener?.onKTVStateViewDataLoaded()
        }

        override fun onDataSetUp() {
            listener?.onKTVStateViewDataSetUp()
        }

        override fun clickSong(): String = ""
    }

    override fun getLayoutId(): Int = R.layout.fragment_ktv_contanier

    /**
     * Called by the base class from onCreateView, after DynamicLayersHelper is created, so every
     * component is built against the inflated layout; the fragment is passed to each as its
     * IViewHelper.
     */
    override fun initComponents() {
        KtvMvViewComponent(this).startObserving()
        KtvSvgaViewComponent(this).startObserving()
        KtvStateViewComponent(stateCallback, this).startObserving()
        KtvSongProgressViewComponent(this).startObserving()
        KtvOperationViewComponent(this).startObserving()
        KtvOperationViewComponentForManager(this).startObserving()
        KtvOrderSongViewComponent(this).startObserving()
        KtvLrcViewComponent(this).startObserving()
        KtvBubbleViewComponent(this).startObserving()
        KtvOpenMicTipsComponent(this).startObserving()
        KtvBeatViewComponent(this).startObserving()
        KtvSkipIntroViewComponent(this).startObserving()
        KtvCountDownSingViewComponent(this).startObserving()
    }

    fun setListener(listener: KtvStateViewCallback) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ElvoLio.i("BaseKtvFragment", "onDestroyView")
        // Cleared so the stored callback is not kept alive past the view's lifetime.
        listener = null
        Ktv.reportKtvExit()
        Ktv.reset()
        KtvLib.release()
        KtvProtocolManager.release()
        SongStateManager.clearCallbacks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base onViewCreated, so the view model refresh is issued before the player
        // is created and the handlers are registered.
        initManagers()
    }

    private fun initManagers() {
        KtvLib.createPlayer()
        KtvProtocolManager.registerEventHandler()
        SongStateManager.loadLocalToCache()
    }
}
