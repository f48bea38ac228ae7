/*
 * Wraps a GetSeatAndOrderMethod as a NamedJsMethod, reusing its name and module and turning the
 * JsModule callback into an ApiCallback through KtvJsCallbackImpl.
 */
package ktv.jsmethod

import com.zalnelor.ktvweb.JsModule
import com.zalnelor.ktvweb.NamedJsMethod
import com.yy.dreamer.baseroom.common.ktv.KtvJsCallbackImpl

class KtvSeatAndOrderMethodAdapter(
        private val method: GetSeatAndOrderMethod
) : NamedJsMethod {
    override fun getMethodName() = method.methodName

    override fun getModuleName() = method.moduleName

    override fun invoke(
            param: String?,
            callback: JsModule.JsCallback?
    ): String? {
        return method.invoke(param, KtvJsCallbackImpl(callback))
    }

}
