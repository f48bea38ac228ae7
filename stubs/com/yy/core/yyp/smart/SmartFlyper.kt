package com.yy.core.yyp.smart

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the host's YYP API factory: create(cls) hands out the implementation that a
 * registered plug-in API table (ServiceLocator) gives for the protocol interface. Callers reach the
 * one factory as SmartFlyper.instance, instance.get(), instance(), Api, get(), getFlyper() and
 * getInstance().
 */
class SmartFlyper private constructor() {

    fun get(): SmartFlyper = this

    operator fun invoke(): SmartFlyper = this

    /** The factory itself (callers written for a Retrofit-style factory reach it this way). */
    fun retrofit(): SmartFlyper = this

    fun <T> create(cls: Class<T>): T =
        locators.firstNotNullOfOrNull { it.getApi(cls) } ?: throw IllegalStateException("no API registered for $cls")

    fun removeBroadCast(id: String?) = SmartClient.remove(id)

    companion object {
        private val locators = CopyOnWriteArrayList<ServiceLocator>()

        @JvmField
        val instance = SmartFlyper()

        @JvmField
        val Api = instance

        fun get(): SmartFlyper = instance

        @JvmStatic
        fun getFlyper(): SmartFlyper = instance

        @JvmStatic
        fun getInstance(): SmartFlyper = instance

        /** The host adds each plug-in API table as the plug-in loads. */
        @JvmStatic
        fun registerLocator(locator: ServiceLocator) {
            if (!locators.contains(locator)) locators.add(locator)
        }
    }
}
