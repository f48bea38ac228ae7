/*
 * Supplies UGCGroupUserSeatComponent to the side-carousel position, and
 * ZensaTraSideCarouselComponentFactory registers it. createInstance2 builds one new component per
 * call with the bundle attached, while createInstance only forwards the call and widens the type.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSideCarouselGameContainerConfig
import com.yy.dreamer.obbevia.seat.UGCGroupUserSeatComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Seat component built for the side-carousel container. Its config class matches
 * ZensaTraSideCarouselComponentFactory's bind class, and its last argument is unique among these
 * wrappers.
 */
class UGCGroupUserSeatComponentWrapper : HandGenerateWrapper<UGCGroupUserSeatComponent>(BaseSideCarouselGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057358930) {

    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        // Both creation methods log creatInstance with the bundle, so a call here logs twice.
        LogInjectManager.info("Inject_UGCGroupUserSeatComponentWrapper",
                "creatInstance", bundle)
        // The result is never null despite the nullable signature.
        return createInstance2(bundle)
    }

    override fun createInstance2(bundle: Bundle?): UGCGroupUserSeatComponent {
        LogInjectManager.info("Inject_UGCGroupUserSeatComponentWrapper",
                "creatInstance", bundle)
        // A new component is created on each call.
        val instance = UGCGroupUserSeatComponent()
        // The bundle is attached unchanged, null included.
        instance.arguments = bundle
        return instance
    }


}
