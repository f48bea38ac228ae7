/*
 * Maps each ViewComponent interface to at most one implementation, keyed by the interface's
 * canonical name.
 */
package com.zalnelor.view.manager

import android.util.ArrayMap
import api.ServiceRegistry
import api.ViewComponent
import api.ViewComponentManager

class ViewComponentRegistry: ViewComponentManager, ServiceRegistry {
    private val services = ArrayMap<String, Any>()

    override fun <T : ViewComponent> get(serviceInterface: Class<T>): T? {
        val name = serviceInterface.canonicalName
        val serviceImpl = services[name]
        //service要实现ViewComponent接口才会返回
        return if (serviceImpl is ViewComponent) {
            serviceImpl as T
        } else null
    }

    override fun <T : ViewComponent> register(serviceInterface: Class<T>, serviceImpl: T) {
        //系统限制只有一个T接口的实现类
        val name = serviceInterface.canonicalName
        // The first registration for a name wins. Later ones are dropped until unregister removes
        // the entry.
        if (!services.containsKey(name)) {
            services[name] = serviceImpl
        }
    }

    override fun <T : ViewComponent> unregister(serviceInterface: Class<T>) {
        val name = serviceInterface.canonicalName
        val remove = services[name] as ViewComponent?
        if (null != remove) {
            // Removing the entry frees the name, so a new implementation can be registered.
            services.remove(name)
        }
    }

}
