package com.yy.hiidostatis.defs.obj

/** Stand-in for the host's statistics SDK event properties. */
class Property {
    val values = linkedMapOf<String, String>()

    fun putString(key: String, value: String) {
        values[key] = value
    }

    override fun toString(): String = values.toString()
}
