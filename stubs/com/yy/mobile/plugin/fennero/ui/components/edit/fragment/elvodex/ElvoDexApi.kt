package com.yy.mobile.plugin.fennero.ui.components.edit.fragment.elvodex

import com.yy.common.javascript.JavascriptRegistry
import com.yy.common.javascript.apiModule.IApiModule
import jsapi.JsApiMethod

/**
 * Stand-in for the host's PC-room edit page web module "elvoDex" (the host's page, not rebuilt): it
 * takes its place in the host's JS registry while registered; a call answers that the page is not
 * in this host.
 */
class ElvoDexApi : JsApiMethod {
    override fun getMethodName(): String = "open"

    override fun getModuleName(): String = "elvoDex"

    override fun invoke(param: String?, callback: IApiModule.ApiCallback?): String = "{\"code\":-1,\"msg\":\"not in this host\"}"

    fun register() = JavascriptRegistry.register(this)

    fun unregister() = JavascriptRegistry.unregister(this)
}
