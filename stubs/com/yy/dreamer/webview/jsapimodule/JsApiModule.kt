package com.yy.dreamer.webview.jsapimodule

import com.yy.common.javascript.apiModule.IApiModule

/** Stand-in for the host web container's JS module contract. */
interface JsApiModule {
    fun moduleName(): String

    fun invoke(method: String?, params: String?, callback: IApiModule.ApiCallback?, extra: Any?): String

    fun release()
}
