/*
 * Binds one view class, given by getBindClass, to the component classes that a ComponentListFinder
 * returns for a layout config, keeping only those with a registered wrapper. Lookups per config
 * are cached in componentsCacheMap, and the list finally chosen is stored in bindConfigs under the
 * bind class. resetComponent recomputes the list for a new config. When the list differs, it
 * removes this factory from the maker and adds it back, with a temporary configExtendMap entry in
 * place. clearCache empties both maps so the next lookup starts over.
 */
package com.yy.dreamer.plugin.game.factory

import com.duowan.mobile.basemedia.watchlive.template.generate.EffectSeatInfo
import com.duowan.mobile.basemedia.watchlive.template.generate.RoomDetailInfoEvent
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.yy.mobile.util.log.Logger
import tv.athena.util.DebugConfig

/**
 * 定义一对一的派生类，方便管理组件
 */
abstract class SinglePositionComponentFactory(private val finder: ComponentListFinder) : EffectSeatInfo() {
    companion object {
        private const val TAG = "#组件#SinglePositionComponentFactory"
    }

    /**
     * Null is a valid key and is the one the preload in init uses. The map gains one entry per
     * distinct key until clearCache.
     */
    private lateinit var componentsCacheMap: MutableMap<LayoutConfig?, List<Class<*>>>

    /**
     * 用于 view 的组件派生类，必须设置
     */
    protected abstract fun getBindClass(): Class<*>

    init {
        Logger.debug(TAG, "preloadConfigToComponentMap ${this.javaClass.simpleName}")
        preloadConfigToComponentMap()
    }

    private fun isMatchParent(clazz: Class<*>): Boolean {
        // Only classes registered through registerWrappers pass, so a finder result that has no
        // wrapper is dropped.
        val matched = clazz in wrapperClasses.keys
        return matched
    }

    /**
     * 初始化接口
     */
    override fun initClassMap() {
        initParams()
        Logger.debug(TAG, "initClzMap ${this.javaClass.simpleName} finish")
    }

    fun clearCache() {
        componentsCacheMap.clear()
        bindConfigs.clear()
    }

    protected open fun initParams() {
        componentsCacheMap = mutableMapOf()
    }

    protected open fun preloadConfigToComponentMap() {
        updateNewComponents(null)
    }

    protected fun registerWrappers(componentClazz: Class<*>, wrapperClazz: Class<*>) {
        wrapperClasses[componentClazz] = wrapperClazz
    }

    protected fun updateBindConfig(components: List<Class<*>>): Boolean {
        val bindComponent = getBindClass()
        // Lists compare element by element, so the same classes in the same order count as
        // unchanged. A missing entry compares as null and always counts as changed, even for an
        // empty list.
        val configChanged = bindConfigs[bindComponent] != components
        if (configChanged) {
            bindConfigs[bindComponent] = components
        } else if (DebugConfig.isDebug) {
            Logger.verbose(
                this.javaClass.simpleName,
                "updateBindConfig ${components.map { it.simpleName }.joinToString(",")}"
            )
        }
        return configChanged
    }

    protected fun updateNewComponents(config: LayoutConfig?): Boolean {
        // The finder runs only on a cache miss. A repeated config reuses the already filtered
        // list, so wrappers registered later have no effect on it until clearCache.
        val components = componentsCacheMap.getOrPut(config) {
            findMatchedComponentList(config).filter {
                isMatchParent(it)
            }
        }
        return updateBindConfig(components)
    }

    /**
     * Calls the finder directly, bypassing both the cache and the wrapper filter.
     */
    fun findMatchedComponentList(config: LayoutConfig?) = finder.findMatchedComponentList(config)

    fun resetComponent(config: LayoutConfig?, maker: RoomDetailInfoEvent): Boolean {
        val changed = updateNewComponents(config)
        if (changed) {
            Logger.info(getBindClass(), "mConfigExtendMap size:" + configExtendMap.size)
            // The first clear drops any leftover entries. The bind class then maps to
            // com.yy.dreamer.plugin.game.GameContainerConfig only while this factory is removed
            // and added again, and the final clear leaves the map empty.
            configExtendMap.clear()
            maker.remove(this)
            configExtendMap[getBindClass()] = com.yy.dreamer.plugin.game.GameContainerConfig::class.java
            maker.add(this)
            configExtendMap.clear()
        }
        return changed
    }

}
