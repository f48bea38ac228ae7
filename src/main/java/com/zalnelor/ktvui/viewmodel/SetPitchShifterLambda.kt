/*
 * Logs the offset, emits it on the view model's orderCountBus, then passes it to
 * KtvLib.setMicVolume.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvlib.KtvLib
import elvolio.ElvoLio

suspend fun setPitchShifterLambda(offset: Int, ktvViewModel: KtvViewModel) {
    ElvoLio.i("KtvViewModel", "[变调2] = $offset")
    ktvViewModel.orderCountBus.emit(offset)
    KtvLib.setMicVolume(offset)
}
