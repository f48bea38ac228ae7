package app.room.components

import com.duowan.mobile.basemedia.watchlive.template.generate.EffectSeatInfo

/**
 * A component-set factory of stand-alone wrappers: each registered component is built by its
 * wrapper into the container of the config that the wrapper names.
 */
abstract class WrapperComponentFactory : EffectSeatInfo() {

    protected fun registerWrapper(componentClazz: Class<*>, wrapperClazz: Class<*>, configClazz: Class<*>) {
        wrapperClasses[componentClazz] = wrapperClazz
        bindConfigs[configClazz] = (bindConfigs[configClazz] ?: emptyList()) + componentClazz
    }
}
