/*
 * Declares the factory for the seat position: getBindClass ties it to BaseSeatGameContainerConfig,
 * and initParams, after the base class's own initParams, registers nine component classes, each
 * paired with the wrapper class named after it. For example, MidaTiaPkSeatComponent maps to
 * MidaTiaPkSeatComponentWrapper, whose createInstance2 returns a new MidaTiaPkSeatComponent
 * carrying the bundle.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory
import com.yy.dreamer.zensatra.samescreenpk.video.SameScreenPkVideoSeatContainerComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.ZensaTraSeatComponent
import com.yy.dreamer.weldazo.WeldaZoSeatContainerComponent
import com.yy.dreamer.midatia.MidaTiaPkSeatComponent
import com.yy.dreamer.midatia.MidaTiaPkVideoContainerComponent
import com.yy.dreamer.ugcliveroom.seat.UgcLiveRoomSeatContainerComponent
import com.yy.dreamer.obbevia.seat.ObbeViaLorleNo5SeatComponent
import com.yy.dreamer.obbevia.seat.ObbeViaSeatComponent
import com.yy.dreamer.obbevia.topic.ObbeViaTopicComponent

/**
 * The finder goes straight to SinglePositionComponentFactory and is not kept here.
 */
class ZensaTraSeatComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {

    /**
     * ZensaTraSeat, WeldaZoSeatContainer, MidaTiaPkSeat, MidaTiaPkVideoContainer and
     * ObbeViaLorleNo5Seat wrappers pass this same config class, so it must change together with
     * them.
     */
    override fun getBindClass(): Class<*> {
        // The tag suffix zensatra separates these entries from those of other factories that log
        // the same messages.
        LogInjectManager.info("Inject_SeatComponentFactory__zensatra",
                "getBaseContainerConfigClass")
        return BaseSeatGameContainerConfig::class.java
    }

    override fun initParams() {
        LogInjectManager.info("Inject_SeatComponentFactory__zensatra",
                "initParams")
        // The base initParams runs before any registration here, so the base class's setup stays
        // ahead of these nine calls.
        super.initParams()
        // A new seat component needs another pair here, with a wrapper that passes
        // BaseSeatGameContainerConfig like the wrappers below.
        registerWrappers(UgcLiveRoomSeatContainerComponent::class.java, UgcLiveRoomSeatContainerComponentWrapper::class.java)
        registerWrappers(MidaTiaPkSeatComponent::class.java, MidaTiaPkSeatComponentWrapper::class.java)
        registerWrappers(MidaTiaPkVideoContainerComponent::class.java, MidaTiaPkVideoContainerComponentWrapper::class.java)
        registerWrappers(ZensaTraSeatComponent::class.java, ZensaTraSeatComponentWrapper::class.java)
        registerWrappers(SameScreenPkVideoSeatContainerComponent::class.java, SameScreenPkVideoSeatContainerComponentWrapper::class.java)
        registerWrappers(ObbeViaSeatComponent::class.java, ObbeViaSeatComponentWrapper::class.java)
        // ObbeViaLorleNo5SeatComponent and ObbeViaSeatComponent are registered separately, each
        // with its own wrapper.
        registerWrappers(ObbeViaLorleNo5SeatComponent::class.java, ObbeViaLorleNo5SeatComponentWrapper::class.java)
        registerWrappers(ObbeViaTopicComponent::class.java, ObbeViaTopicComponentWrapper::class.java)
        registerWrappers(WeldaZoSeatContainerComponent::class.java, WeldaZoSeatContainerComponentWrapper::class.java)
    }


}
