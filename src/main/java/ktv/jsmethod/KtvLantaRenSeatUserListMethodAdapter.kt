package ktv.jsmethod

import com.zalnelor.ktvweb.JsModule
import com.zalnelor.ktvweb.NamedJsMethod
import com.yy.dreamer.baseroom.common.ktv.KtvJsCallbackImpl

/**
 * Exposes GetLantaRenSeatUserListMethod through NamedJsMethod, taking its name and module from
 * the wrapped method.
 */
class KtvLantaRenSeatUserListMethodAdapter(
        private val method: GetLantaRenSeatUserListMethod
) : NamedJsMethod {
    override fun getMethodName() = method.methodName

    override fun getModuleName() = method.moduleName

    override fun invoke(
            param: String?,
            callback: JsModule.JsCallback?
    ): String? {
        // Each call wraps the JsModule callback in a new KtvJsCallbackImpl.
        return method.invoke(param, KtvJsCallbackImpl(callback))
    }

}
