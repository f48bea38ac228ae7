/*
 * Keeps one process-wide list of NamedJsMethod entries, adding each pair of module name and method
 * name only once.
 */
package com.zalnelor.ktvweb

object ModuleMethodRegistry {

    private val methods = ArrayList<NamedJsMethod>()

    fun register(method: NamedJsMethod) {
        if (methods.find { it.methodName == method.methodName && it.moduleName == method.moduleName } == null) {
            methods.add(method)
        }
    }
}
