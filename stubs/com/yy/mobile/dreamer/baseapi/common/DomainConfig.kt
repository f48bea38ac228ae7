package com.yy.mobile.dreamer.baseapi.common

import java.net.URI

/**
 * Stand-in for the host's server-domain settings: the app server's domain (host and port), from
 * the setting `app.domain`, else the room server stand-in on this machine.
 */
class DomainConfig private constructor() {
    private fun domain(): String = System.getProperty("app.domain")
        ?: URI(roomserver.RoomServer.baseUrl()).let { "${it.host}:${it.port}" }

    fun appTest(): String = domain()

    fun appProduct(): String = domain()

    /** The activity pages' domain (the PK rank page), product and test. */
    fun hdYoDomain(): String = domain()

    fun hdYoTestDomain(): String = domain()

    companion object {
        private val INSTANCE = DomainConfig()

        @JvmStatic
        fun getInstance(): DomainConfig = INSTANCE

        @JvmStatic
        fun get(): DomainConfig = INSTANCE
    }
}
