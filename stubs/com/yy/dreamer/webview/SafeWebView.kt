package com.yy.dreamer.webview

import android.content.Context
import android.webkit.WebView
import com.yy.common.javascript.apiModule.IApiModule

/**
 * Stand-in for the host's web view: a WebView (Robolectric's, which records what it loads) with
 * the host's JS modules. A page's call of a module (callModule, as the host's JS bridge makes it)
 * goes to the module added under that name.
 */
open class SafeWebView(context: Context) : WebView(context) {
    private val modules = LinkedHashMap<String, IApiModule>()
    var listener: WebViewListener? = null
        private set

    fun setup(context: Context, params: Any?, listener: WebViewListener?, title: String?, helper: WebViewHelper?,
              bridge: WebViewJsBridge?, errorHandler: WebViewErrorHandler?) {
        this.listener = listener
    }

    fun addApiModule(module: IApiModule) {
        modules[module.moduleName()] = module
    }

    fun removeApiModule(name: String) {
        modules.remove(name)?.release()
    }

    /** The page calls method of module name; null when no such module is added. */
    fun callModule(name: String, method: String, data: String?, callback: IApiModule.ApiCallback?): String? =
        modules[name]?.invoke(method, data, callback, this)

    fun release(context: Context?, clearCache: Boolean) {
        modules.values.forEach { it.release() }
        modules.clear()
        destroy()
    }
}
