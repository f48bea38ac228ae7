package com.duowan.mobile.lifecycle.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Stand-in for the host's event ticker of a channel model: each emitted event goes to the
 * collectors of [flow] at that time (none is replayed).
 */
class Ticker<T> {
    private val shared = MutableSharedFlow<T>(extraBufferCapacity = 64)

    val flow: Flow<T> = shared.asSharedFlow()

    fun emit(event: T) {
        shared.tryEmit(event)
    }
}
