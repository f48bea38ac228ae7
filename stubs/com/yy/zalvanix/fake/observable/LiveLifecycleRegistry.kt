package com.yy.zalvanix.fake.observable

/** Stand-in for the union SDK's lifecycle registry: the subscriptions to end together. */
class LiveLifecycleRegistry {
    private val disposables = mutableListOf<FakeDisposable>()

    fun add(disposable: FakeDisposable) {
        disposables.add(disposable)
    }

    fun dispose() {
        disposables.forEach { it.dispose() }
        disposables.clear()
    }
}
