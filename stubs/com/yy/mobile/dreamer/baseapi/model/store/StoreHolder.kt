package com.yy.mobile.dreamer.baseapi.model.store

/** Stand-in for the host's state store holder: the one main store and its state. */
object StoreHolder {
    class Store {
        private val state = StoreState()

        fun getState(): Any = state
    }

    @JvmStatic
    val mainStore = Store()

    @JvmStatic
    val state: StoreState get() = mainStore.getState() as StoreState
}
