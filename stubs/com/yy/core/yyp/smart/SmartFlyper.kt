package com.yy.core.yyp.smart

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's YYP API factory: create(cls) hands out the implementation that a
 * registered plug-in API table (ServiceLocator) gives for the protocol interface. Callers reach it
 * as SmartFlyper.instance, instance.get() and instance().
 */
class SmartFlyper private constructor() {

    fun get(): SmartFlyper = this

    operator fun invoke(): SmartFlyper = this

    fun <T> create(cls: Class<T>): T =
        locators.firstNotNullOfOrNull { it.getApi(cls) } ?: throw IllegalStateException("no API registered for $cls")

    fun removeBroadCast(id: String?) = SmartClient.remove(id)

    companion object {
        private val locators = CopyOnWriteArrayList<ServiceLocator>()

        @JvmField
        val instance = SmartFlyper()

        /** The host adds each plug-in API table as the plug-in loads. */
        @JvmStatic
        fun registerLocator(locator: ServiceLocator) {
            if (!locators.contains(locator)) locators.add(locator)
        }
    }
}
