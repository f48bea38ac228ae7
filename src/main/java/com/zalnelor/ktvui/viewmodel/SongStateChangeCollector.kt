/*
 * Passes a song state change unchanged to the model's song-state bus.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvui.base.SongState

internal class SongStateChangeCollector(
    private val model: KtvViewModel,
    private val state: SongState
) {
    suspend fun run() {
        model.songStateBus.emit(state)
    }

}
