/*
 * Registers one channel component from arguments passed by hand. The init block maps the given
 * spec class to a ComponentConfig built from level and resId, and getConfigBundle returns null for
 * every container, so no extra bundle is supplied.
 */
package welvemex.wrapper

import android.os.Bundle

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import templatespec.ComponentSpec

abstract class HandGenerateWrapper<T : ChannelComponent>(
        configClz: Class<out ComponentSpec>,
        level: Int,
        resId: Int
) : ComponentFactory<T>(level) {


    init {
        // A new map is made for each instance and assigned to configs, so each factory registers
        // exactly the one spec class passed to it.
        val configs = HashMap<Class<out ComponentSpec>, ComponentConfig>()
        configs[configClz] = ComponentConfig(level, resId)
        this.configs = configs
    }

    override fun getConfigBundle(container: Class<*>): Bundle? {
        LogInjectManager.info("Inject_HandGenerateWrapper", "getConfigBundle", container)
        return null
    }

}
