package com.yy.android.sniper.api.event

import com.yy.mobile.EventCenter
import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the host's bus registry: each named plug-in bus (an EventCenter of its own), made on first use. */
object EventApi {
    private val buses = ConcurrentHashMap<String, EventCenter>()

    @JvmStatic
    fun getPluginBus(name: String): Any = buses.getOrPut(name) { EventCenter.create(0, name) }
}
