/*
 * Wraps MidaTiaPkVideoContainerComponent for the seat container. It passes
 * BaseSeatGameContainerConfig and 1057357987 as MidaTiaPkSeatComponentWrapper does, and
 * createInstance2 builds a new component on each call with the bundle attached.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.midatia.MidaTiaPkVideoContainerComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class MidaTiaPkVideoContainerComponentWrapper : HandGenerateWrapper<MidaTiaPkVideoContainerComponent>(BaseSeatGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057357987) {

    /**
     * This never returns null: it returns whatever createInstance2 builds, widened to
     * ChannelComponent.
     */
    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        LogInjectManager.info("Inject_MidaTiaPkVideoContainerComponentWrapper",
                "creatInstance", bundle)
        return createInstance2(bundle)
    }

    override fun createInstance2(bundle: Bundle?): MidaTiaPkVideoContainerComponent {
        // It logs the same tag and message as createInstance, so the two entries differ only in
        // order.
        LogInjectManager.info("Inject_MidaTiaPkVideoContainerComponentWrapper",
                "creatInstance", bundle)
        val instance = MidaTiaPkVideoContainerComponent()
        // A null bundle is assigned unchanged.
        instance.arguments = bundle
        return instance
    }


}
