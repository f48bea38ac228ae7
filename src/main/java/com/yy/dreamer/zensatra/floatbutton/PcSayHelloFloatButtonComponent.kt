/*
 * Shows a greet float button whose visibility and red badge follow two flows of an
 * AutoSayHelloViewModel, collected while the view's lifecycle is at least started. The view model
 * is scoped to this component, so it outlives a recreated view. The reference kept here is cleared
 * in onDestroyView, and the event methods then do nothing until the next view is created. View
 * creation and each event method call refresh on it.
 */
package com.yy.dreamer.zensatra.floatbutton

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.autosayhello.AutoSayHelloViewModel
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.visibleIf
import commonevent.CommonEvent
import greet.GreetCoreDelegate
import pluginevent.PluginEvent

/**
 * The say-hello float button: shown while the compere's greeting is automatic, with the red count
 * of new greets; a click opens the greet dialog. The auto say-hello entry is read at the start and
 * again on each host or float-button event.
 */
class PcSayHelloFloatButtonComponent : BaseRoomComponent() {

    private var viewModel: AutoSayHelloViewModel? = null
    private var eventBinder: EventBinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drbase_say_hello_float_button, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val redCount = view.findViewById<TextView>(R.id.drbase_tv_say_hello_red_count)
        // Hidden until autoGreetEnabled emits true.
        view.visibility = View.GONE
        view.setOnClickListener {
            // If no GreetCoreDelegate is registered, the click does nothing.
            DartsApi.getDartsNullable(GreetCoreDelegate::class.java)?.show(childFragmentManager)
        }
        val vm = ViewModelProvider(this).get(AutoSayHelloViewModel::class.java)
        viewModel = vm
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.autoGreetEnabled.collect { view.visibleIf(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.redCount.collect { count ->
                redCount.visibleIf(count > 0)
                // Counts over 99 are capped: 150 shows "99+", 7 shows "7", and 0 or less hides the
                // badge.
                redCount.text = if (count > 99) "99+" else "$count"
            }
        }
        // Reads the entry once at creation. Later reads come only from the event methods below.
        vm.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel = null
    }

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is created once and reused across later bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = PcSayHelloFloatButtonEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    fun onCommonEvent(event: CommonEvent) {
        Logger.debug(TAG, "onCommonEvent")
        viewModel?.refresh()
    }

    fun onPluginEvent(event: PluginEvent) {
        Logger.debug(TAG, "onPluginEvent")
        viewModel?.refresh()
    }

    fun onFloatButtonEvent(event: FloatButtonEvent) {
        Logger.debug(TAG, "onFloatButtonEvent")
        viewModel?.refresh()
    }

    companion object {
        private const val TAG = "PcSayHelloFloatButtonComponent"
    }
}
