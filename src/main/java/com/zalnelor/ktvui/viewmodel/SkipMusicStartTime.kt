package com.zalnelor.ktvui.viewmodel

import elvolio.AppLog

suspend fun KtvViewModel.skipMusicStartTime(time: Long) {
    AppLog.logDebug("KtvViewModel", "skipMusicStartTime = $time")
    // Emits the raw time, unchecked; any subscriber receives it.
    orderCountBus.emit(time)
}
