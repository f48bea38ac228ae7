package com.yy.mobile

/** Stand-in for the host's other event-bus entry: posts go to the same event centre as EventCenter. */
class EventBus private constructor() {
    fun post(event: Any) = EventCenter.getInstance().post(event)

    fun <T> observe(type: Class<T>, mainThread: Boolean) = EventCenter.getInstance().observe(type, mainThread)

    companion object {
        private val DEFAULT = EventBus()

        @JvmStatic
        fun getDefault(): EventBus = DEFAULT

        @JvmStatic
        fun getInstance(): EventBus = DEFAULT

        @JvmStatic
        fun instance(): EventBus = DEFAULT
    }
}
