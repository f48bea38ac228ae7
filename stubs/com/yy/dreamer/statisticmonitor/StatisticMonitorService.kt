package com.yy.dreamer.statisticmonitor

import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's load-sampling monitor: one sampling per class, which records the events
 * and the uid list it is given (the host reports them; here they stay in memory).
 */
object StatisticMonitorService {
    private val samplings = ConcurrentHashMap<Class<*>, Sampling>()

    @JvmStatic
    operator fun <T : Sampling> get(cls: Class<T>): T =
        cls.cast(samplings.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() })
}
