package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvlib.KtvLib
import elvolio.Logger2

suspend fun setPitchShifterLambda(offset: Int, ktvViewModel: KtvViewModel) {
    Logger2.log("KtvViewModel", "[变调2] = $offset")
    // Subscribers see the offset before it is applied to KtvLib.
    ktvViewModel.orderCountBus.emit(offset)
    KtvLib.instance.setMicVolume(offset)
}
