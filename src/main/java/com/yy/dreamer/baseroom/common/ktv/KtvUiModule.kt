/*
 * Adapts an app JsApiModule to the KTV web JsModule interface. Name lookup, invocation and release
 * are each recorded first and then delegated to the wrapped module.
 */
package com.yy.dreamer.baseroom.common.ktv

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.zalnelor.ktvweb.JsModule
import com.yy.dreamer.webview.jsapimodule.JsApiModule

open class KtvUiModule(private val module: JsApiModule) : JsModule {
    override fun moduleName(): String {
        LogInjectManager.info("Inject_KtvUiModule", arrayOf("moduleName"))
        return module.moduleName()
    }

    override fun invoke(method: String?, params: String?, callback: JsModule.JsCallback?): String {
        LogInjectManager.info(
            "Inject_KtvUiModule",
            arrayOf(
                "invoke",
                method,
                params,
                callback
            )
        )
        // The KTV callback is wrapped in KtvJsCallbackImpl before being passed on, even when it is
        // null. The module's fourth argument is always null from here.
        return module.invoke(method, params, KtvJsCallbackImpl(callback), null)
    }

    override fun release() {
        LogInjectManager.info("Inject_KtvUiModule", arrayOf("release"))
        module.release()
    }
}
