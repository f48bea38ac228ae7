package com.yy.common.javascript

import com.yy.common.javascript.apiModule.IApiModule
import com.yy.mobile.util.log.Logger
import java.util.concurrent.ConcurrentHashMap
import jsapi.JsApiMethod

/**
 * Stand-in for the host web container's JS method registry: methods registered by module and
 * name, which a web page calls as `module.method(params, callback)` (invoke, as the container does
 * for a page's call). A call to a method that nobody registered answers code -1.
 */
object JavascriptRegistry {
    private val methods = ConcurrentHashMap<String, JsApiMethod>()

    fun register(method: JsApiMethod) {
        methods["${method.moduleName}.${method.methodName}"] = method
    }

    fun unregister(method: JsApiMethod) {
        methods.remove("${method.moduleName}.${method.methodName}", method)
    }

    fun find(module: String, method: String): JsApiMethod? = methods["$module.$method"]

    /** A web page's call of module.method from its web view (to a method that takes the view, if it does). */
    fun invoke(view: android.webkit.WebView, module: String, method: String, params: String?, callback: IApiModule.ApiCallback?): String {
        val target = find(module, method) as? IApiModule.Module ?: return invoke(module, method, params, callback)
        return target.invoke(view, params, callback)
    }

    /** A web page's call of module.method. */
    fun invoke(module: String, method: String, params: String?, callback: IApiModule.ApiCallback?): String {
        val target = find(module, method)
        if (target == null) {
            Logger.info("JavascriptRegistry", "no method $module.$method")
            return "{\"code\":-1,\"msg\":\"no such method\"}"
        }
        return target.invoke(params, callback)
    }
}
