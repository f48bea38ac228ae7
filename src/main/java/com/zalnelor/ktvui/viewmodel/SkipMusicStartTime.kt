/*
 * Logs a skip start time, then emits it on ktvEventBus.
 */
package com.zalnelor.ktvui.viewmodel

import elvolio.ElvoLio

suspend fun KtvViewModel.applySkipMusicStartTime(time: Long) {
    ElvoLio.d("KtvViewModel", "skipMusicStartTime = $time")
    ktvEventBus.emit(time)
}
