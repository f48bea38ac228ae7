package com.yy.core.yyp.smart

/**
 * Stand-in for the host's YYP request: service and request/response ids, the named parameters
 * (params[i] names paramValues[i]), the class the answer decodes into and, for a broadcast, the
 * payload class its callback takes.
 */
class SmartRequest {
    var type: Int = 0
    var serviceId: Int = 0
    var requestCode: Int = 0
    var responseCode: Int = 0
    var checkLogin: Boolean = false
    var timeout: Int = 0
    var retry: Int = 0
    var params: Array<RequestParam?> = emptyArray()
    var paramValues: Array<out Any?> = emptyArray()
    var resultType: Class<*>? = null
    var isBroadcast: Boolean = false
    var broadcastType: Class<*>? = null

    /** The named parameters as a map. */
    fun namedValues(): Map<String, Any?> {
        val values = LinkedHashMap<String, Any?>()
        params.forEachIndexed { i, p -> if (p != null) values[p.name] = paramValues.getOrNull(i) }
        return values
    }
}
