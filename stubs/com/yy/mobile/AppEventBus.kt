package com.yy.mobile

/** Stand-in for the host's app-wide event bus: events go to the observers of the host's bus. */
class AppEventBus private constructor() {
    fun post(event: Any) = EventCenter.getInstance().post(event)

    companion object {
        private val DEFAULT = AppEventBus()

        @JvmStatic
        fun getDefault(): AppEventBus = DEFAULT
    }
}
