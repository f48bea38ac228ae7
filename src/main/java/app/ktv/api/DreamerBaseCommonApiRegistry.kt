/*
 * A ServiceLocator that maps an API interface class to one implementation instance. The
 * constructor fills the map through initApi, which here registers only PlayConfigListApi backed by
 * SmartConfigApiImpl. getApi looks an entry up by its Class key and casts it; removeApi drops an
 * entry and reports whether it existed.
 */
package app.ktv.api

import app.smart.config.PlayConfigListApi
import app.smart.config.SmartConfigApiImpl
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.core.yyp.smart.ServiceLocator

/**
 * dreamer-base-commom 包下的接口
 */
class DreamerBaseCommonApiRegistry : ServiceLocator {

    private val apiMap = LinkedHashMap<Class<*>, Any>()

    init {
        initApi()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> getApi(cls: Class<T>): T? {
        LogInjectManager.info("Inject_SmartFlyperFactory__dreamerbasecommon", arrayOf("getApi", cls))
        // Lookup uses the exact Class key, so a class that was never registered, or was removed,
        // gives null.
        return apiMap[cls] as? T
    }

    fun initApi() {
        LogInjectManager.info("Inject_SmartFlyperFactory__dreamerbasecommon", arrayOf("initApi"))
        // put overwrites the same key, so a second initApi call swaps in a new SmartConfigApiImpl
        // instance.
        apiMap.put(PlayConfigListApi::class.java, SmartConfigApiImpl())
    }

    fun removeApi(cls: Class<*>): Boolean {
        LogInjectManager.info("Inject_SmartFlyperFactory__dreamerbasecommon", arrayOf("removeApi", cls))
        if (apiMap.containsKey(cls)) {
            apiMap.remove(cls)
            return true
        }
        return false
    }
}
