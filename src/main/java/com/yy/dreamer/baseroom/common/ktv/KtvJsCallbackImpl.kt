package com.yy.dreamer.baseroom.common.ktv

import com.yy.common.javascript.apiModule.IApiModule
import com.zalnelor.ktvweb.JsModule

/** Hands a JS method's answer, given to the host's callback type, back to the KTV web page's callback. */
class KtvJsCallbackImpl(private val callback: JsModule.JsCallback?) : IApiModule.ApiCallback {
    override fun invokeCallback(result: String?) {
        callback?.invokeCallback(result)
    }
}
