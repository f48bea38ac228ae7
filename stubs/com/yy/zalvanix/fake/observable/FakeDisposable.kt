package com.yy.zalvanix.fake.observable

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the union SDK's subscription handle (an unserved library): ends every subscription
 * made with it when disposed.
 */
class FakeDisposable {
    private val ends = CopyOnWriteArrayList<() -> Unit>()

    @Volatile
    var isDisposed = false
        private set

    fun add(end: () -> Unit) {
        if (isDisposed) end() else ends.add(end)
    }

    fun dispose() {
        isDisposed = true
        ends.forEach { it() }
        ends.clear()
    }
}
