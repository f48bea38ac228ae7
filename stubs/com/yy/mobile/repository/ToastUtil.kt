package com.yy.mobile.repository

/**
 * Stand-in for the host's HTTP repository base under its scrambled name (the service class is
 * getClassType, the service is api).
 */
abstract class ToastUtil : BaseHttpRepo() {
    protected abstract fun getClassType(): Class<*>

    override fun getServiceClass(): Class<*> = getClassType()

    val api: Any get() = service
}
