package com.yy.mobile.dreamer.baseapi.model.store

import com.yy.mobile.yyprotocol.core.Uint16
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's app state: the extra HTTP headers the host adds to web requests and the
 * channel's extend info (template, play and union keys) as the host received it on join.
 */
class StoreState {
    val headers: MutableMap<Any?, Any?> = ConcurrentHashMap()
    private val extendInfo = ConcurrentHashMap<Uint16, Any>()

    fun getExtendInfo(): MutableMap<Uint16, Any> = extendInfo
}
