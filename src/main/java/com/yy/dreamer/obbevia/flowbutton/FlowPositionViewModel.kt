package com.yy.dreamer.obbevia.flowbutton

import events.position.UpdateRequirementPositionEvent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.util.log.Logger

/**
 * Holds the latest requirement popup position that the flow button publishes. It starts as null, so observers must handle having no
 * position yet.
 */
class FlowPositionViewModel : ViewModel() {
    private val _position = MutableLiveData<UpdateRequirementPositionEvent?>(null)
    val position: LiveData<UpdateRequirementPositionEvent?>
        get() = run {
            LogInjectManager.info("Inject_FlowPositionViewModel", "getPosition")
            _position
        }

    /**
     * Safe to call from any thread. postValue delivers on the main thread later, so of several
     * quick calls only the last may reach observers.
     */
    fun setPosition(event: UpdateRequirementPositionEvent) {
        LogInjectManager.info("Inject_FlowPositionViewModel", "setPosition", event)
        Logger.d("FlowPositionViewModel", "setPosition:$event")
        _position.postValue(event)
    }
}
