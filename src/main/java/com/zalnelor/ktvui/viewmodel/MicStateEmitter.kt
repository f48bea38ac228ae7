/*
 * Publishes the mic open flag on the model's mic bus.
 */
package com.zalnelor.ktvui.viewmodel

internal class MicStateEmitter(
    private val model: KtvViewModel,
    private val isOpen: Boolean
) {
    suspend fun run() {
        model.micOpenBus.emit(isOpen)
    }

}
