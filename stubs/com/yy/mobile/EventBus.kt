package com.yy.mobile

/** Stand-in for the host's other event-bus entry: posts go to the same event centre as EventCenter. */
class EventBus private constructor() {
    fun post(event: Any) = EventCenter.getInstance().post(event)

    companion object {
        private val DEFAULT = EventBus()

        @JvmStatic
        fun getDefault(): EventBus = DEFAULT

        @JvmStatic
        fun getInstance(): EventBus = DEFAULT
    }
}
