package com.yy.core.yyp.smart

/**
 * Stand-in for the host's YYP connection to the app's room server: a request goes out under its
 * service and request id with its named values and the signed-in uid, and comes back as the JSON
 * of the answer; broadcasts arrive as JSON for their service and message id.
 */
interface SmartLink {
    fun request(serviceId: Int, requestCode: Int, values: Map<String, Any?>, uid: Long): String

    fun subscribe(serviceId: Int, messageId: Int, listener: (String) -> Unit): AutoCloseable
}
