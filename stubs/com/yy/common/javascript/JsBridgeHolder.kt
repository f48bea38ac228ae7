package com.yy.common.javascript

/**
 * Stand-in for the host web container's bridge holder: the notifier through which the plug-in
 * pushes events to the open web page (set by the container while a page listens, else null).
 */
class JsBridgeHolder private constructor() {
    interface EventNotifier {
        fun notifyEvent(key: String, data: Any?)
    }

    @Volatile
    private var notifier: EventNotifier? = null

    fun getEventNotifier(): EventNotifier? = notifier

    fun setEventNotifier(notifier: EventNotifier?) {
        this.notifier = notifier
    }

    companion object {
        @JvmStatic
        val instance = JsBridgeHolder()
    }
}
