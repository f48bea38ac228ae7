/*
 * Abstract fetcher for operation rows: subclasses implement the suspend fetchData to return row
 * views. The companion maps a RoomDisplayType to a registered fetcher class and builds it by
 * reflection. onAttach must run before obtainOperaView, because the delegate supplies the Context
 * that new views are built with and is then handed to each view. Views are cached per class name
 * while attached. onDetach drops the delegate, detaches and forgets every cached view, and clears
 * the shared disposables.
 */
package com.yy.dreamer.baseroom.common.centercontrol.base

import android.content.Context
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.OpenCloseMicButton
import io.reactivex.disposables.CompositeDisposable

/**
 * 工厂产品：简单工厂，按配置生产不同的 userOpera 结合UI
 */
abstract class BaseUserOperaFetcher {
    /**
     * Non-null only between onAttach and onDetach; isAttached and getContext both read it.
     */
    private var delegate: UserOperaDelegate? = null
    suspend abstract fun fetchData(): List<BaseOperaView>?

    protected fun obtainOperaView(clz: Class<*>): BaseOperaView {
        LogInjectManager.info("Inject_BaseUserOperaFetcher", arrayOf<Any?>("obtainOperaView", clz))
        // The cache is keyed by class name, so the first request builds the view through its
        // (Context) constructor and later requests reuse it. A class without that constructor
        // throws NoSuchMethodException to the caller.
        if (operaViews[clz.name] == null) {
            operaViews[clz.name] = clz.getConstructor(Context::class.java).newInstance(getContext()) as BaseOperaView
        }
        // The delegate is attached and doLogic rerun on every call, not only on creation, so a
        // reused view refreshes each time it is requested.
        operaViews[clz.name]!!.attachDelegate(delegate)
        operaViews[clz.name]!!.doLogic()
        return operaViews[clz.name]!!
    }

    private val operaViews = HashMap<String, BaseOperaView>()

    open fun onAttach(delegate: UserOperaDelegate) {
        LogInjectManager.info("Inject_BaseUserOperaFetcher", arrayOf<Any?>("onAttach", delegate))
        this.delegate = delegate
    }

    open fun onDetach() {
        LogInjectManager.info("Inject_BaseUserOperaFetcher", arrayOf<Any?>("onDetach"))
        delegate = null
        // clear() disposes the held subscriptions but keeps the composite usable for a later
        // attach.
        disposables.clear()
        for (entry in operaViews.entries) {
            entry.value.detachDelegate()
        }
        // Emptying the cache means the next attach builds fresh views rather than reusing detached
        // ones.
        operaViews.clear()
        micButton = null
    }

    fun isAttached(): Boolean {
        LogInjectManager.info("Inject_BaseUserOperaFetcher", arrayOf<Any?>("isAttach"))
        return delegate != null
    }

    protected fun getContext(): Context? {
        LogInjectManager.info("Inject_BaseUserOperaFetcher", arrayOf<Any?>("getContext"))
        // The delegate's context is preferred and its activity is the fallback. With no delegate
        // the result is null.
        return delegate?.provideContext() ?: delegate?.provideActivity()
    }
    private var micButton: OpenCloseMicButton? = null;
    // 使用合成体来共享业务的生命周期
    private val disposables = CompositeDisposable()

    companion object {
        private val fetcherClasses: MutableMap<RoomDisplayType, Class<*>> = LinkedHashMap()
        // Only PC_SKILL is looked up; null and every other type return null without touching the
        // map. An unregistered PC_SKILL also yields null. A registered class must have a public
        // no-argument constructor.
        fun create(type: RoomDisplayType?): BaseUserOperaFetcher? {
            LogInjectManager.info("Inject_BaseUserOperaFetcher\$Companion", arrayOf<Any?>("create", type))
            try {
                return if (type == RoomDisplayType.PC_SKILL) {
                    val clz = fetcherClasses[type]
                    clz?.newInstance() as BaseUserOperaFetcher?
                } else {
                    null
                }

            } catch (e: Exception) {
                // a fetcher that cannot be created yields null
            }

            return null
        }

        fun registerFetcher(type: RoomDisplayType, clz: Class<*>) {
            LogInjectManager.info("Inject_BaseUserOperaFetcher\$Companion", arrayOf<Any?>("registerFetcher", type, clz))
            // Registering the same type again replaces the earlier class.
            fetcherClasses[type] = clz
        }
    }
}
