package com.yy.dreamer.utils

import com.google.gson.Gson

/** Stand-in for the host's JSON helper (Gson). */
class JsonParserUtils private constructor() {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    companion object {
        @JvmStatic
        val instance = JsonParserUtils()
    }
}
