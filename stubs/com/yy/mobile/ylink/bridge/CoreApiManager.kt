package com.yy.mobile.ylink.bridge

import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the host's core API table: the registered implementation of an API, or null. */
class CoreApiManager private constructor() {
    private val apis = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(cls: Class<T>, api: T) {
        apis[cls] = api
    }

    /** The registered implementation, or null (typed as the host's Java API returns it). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getApi(cls: Class<T>): T = apis[cls] as T

    companion object {
        private val INSTANCE = CoreApiManager()

        @JvmStatic
        fun getInstance(): CoreApiManager = INSTANCE
    }
}
