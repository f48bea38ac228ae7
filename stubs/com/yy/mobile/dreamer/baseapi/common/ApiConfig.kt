package com.yy.mobile.dreamer.baseapi.common

/**
 * Stand-in for the host's server host table: the activity pages' host (setting hd.activity.host,
 * this machine by default).
 */
class ApiConfig private constructor() {
    fun hdActivityProduct(): String = System.getProperty("hd.activity.host") ?: "localhost"

    fun hdActivityTest(): String = System.getProperty("hd.activity.host") ?: "localhost"

    companion object {
        private val INSTANCE = ApiConfig()

        @JvmStatic
        fun getInstance(): ApiConfig = INSTANCE
    }
}
