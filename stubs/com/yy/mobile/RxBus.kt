package com.yy.mobile

import io.reactivex.Observable

/** Stand-in for the host's third event-bus entry: subscriptions on the same event centre as EventCenter. */
class RxBus private constructor() {
    fun <T> observe(type: Class<T>): Observable<T> = EventCenter.getInstance().observe(type)

    companion object {
        private val INSTANCE = RxBus()

        @JvmStatic
        fun instance(): RxBus = INSTANCE
    }
}
