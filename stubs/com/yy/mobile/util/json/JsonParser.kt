package com.yy.mobile.util.json

import com.google.gson.Gson
import com.google.gson.JsonParser as GsonParser

/** Stand-in for the host's JSON helper (Gson). */
object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? = gson.fromJson(json, cls)

    /** The JSON array's items as cls. */
    @JvmStatic
    fun <T> parseList(json: String?, cls: Class<T>): List<T> =
        GsonParser.parseString(json).asJsonArray.map { gson.fromJson(it, cls) }
}
