package com.yy.dreamer.webview.jsapimodule

import android.app.Activity
import com.yy.common.javascript.JavascriptRegistry
import com.yy.common.javascript.apiModule.IApiModule

/**
 * Stand-in for the host's in-room web JS module (module "basicbiz"): a page's call of one of its
 * methods goes to the method registered under that name in the host's JS registry.
 */
class WebJsApiModule(private val activity: Activity) : JsApiModule {
    override fun moduleName(): String = "basicbiz"

    override fun invoke(method: String?, params: String?, callback: IApiModule.ApiCallback?, extra: Any?): String =
        JavascriptRegistry.invoke(moduleName(), method ?: "", params, callback)

    override fun release() {
    }
}
