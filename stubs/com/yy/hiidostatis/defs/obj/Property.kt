package com.yy.hiidostatis.defs.obj

/** Stand-in for the host statistics library's event property set: named string values. */
class Property {
    val values = LinkedHashMap<String, String>()

    fun putString(key: String, value: String) {
        values[key] = value
    }
}
