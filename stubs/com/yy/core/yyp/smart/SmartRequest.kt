package com.yy.core.yyp.smart

/**
 * Stand-in for the host's YYP request: service and request/response ids, the named parameters
 * (params[i] names paramValues[i]), the class the answer decodes into and, for a broadcast, the
 * payload class its callback takes. The other form of a request (serviceType, cmdId, requireLogin,
 * responseClass, resultClass) names the same fields; there params holds the values and
 * requestParams their descriptors.
 */
class SmartRequest {
    var type: Int = 0
    var serviceId: Int = 0
    var requestCode: Int = 0
    var responseCode: Int = 0
    var checkLogin: Boolean = false
    var timeout: Int = 0
    var retry: Int = 0
    var params: Array<out Any?> = emptyArray()
    var requestParams: Array<RequestParam?>? = null
    var paramValues: Array<out Any?> = emptyArray()
    var resultType: Class<*>? = null
    var isBroadcast: Boolean = false
    var broadcastType: Class<*>? = null
    var isSync: Boolean = false

    var serviceType by this::serviceId
    var requireLogin by this::checkLogin
    var responseClass by this::broadcastType
    var resultClass by this::resultType

    /** One id for both ways: the request's and its answer's (a broadcast's message id). */
    var cmdId: Int
        get() = responseCode
        set(value) { requestCode = value; responseCode = value }

    /** The values, in either form. */
    fun values(): Array<out Any?> = if (requestParams != null) params else paramValues

    /** The named parameters as a map. */
    fun namedValues(): Map<String, Any?> {
        val named = LinkedHashMap<String, Any?>()
        val given = values()
        (requestParams ?: params).forEachIndexed { i, p -> if (p is RequestParam) named[p.name] = given.getOrNull(i) }
        return named
    }
}
