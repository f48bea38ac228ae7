/*
 * Fills the inherited wrapper and config maps for the PC room when initClassMap runs. Each
 * registerWrapper call records which factory builds a component and appends the component to its
 * container config's list. The ten components fall into four configs, and each config's list keeps
 * the order of the calls.
 */
package app.room.components

import channel.bottom.BaseBottomGameContainerConfigWrapper
import com.yy.dreamer.plugin.game.baseroom.BaseBottomGameContainerConfig
import com.duowan.mobile.basemedia.watchlive.template.container.config.ElvoDexBaseConfig
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.FreeJalraVikComponent
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.NewChannelBottomComponent
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.webgame.WebGameComponent
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.webgame.WebGameComponentWrapper
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig
import freegift.tips.FreeJalraVikWrapper
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.music.ElvoDexMusicComponent
import elvodex.music.ElvoDexMusicWrapper
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.pkbiz.PKWebViewComponent
import com.yy.dreamer.plugin.dreamerbaseroom.ui.components.pkbiz.PKWebViewComponentWrapper
import com.yy.dreamer.baseroom.common.channelcompat.PcChannelCompatComponent
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig
import com.yy.dreamer.zensatra.floatbutton.EnterEffectFloatButtonWrapper
import com.yy.dreamer.zensatra.floatbutton.PcGreetFloatButtonComponent
import com.yy.dreamer.zensatra.floatbutton.PcGreetFloatButtonFactory
import com.yy.dreamer.zensatra.floatbutton.PcSayHelloFloatButtonComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.seatbackground.SkillZeroSeatBackgroundComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.STTMessageComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.SttMessageConfigWrapper
import zensatra.seatbackground.SkillZeroSeatBackgroundWrapper

/**
 * The PC room's components, which GameTemplateManager adds to every room (also under the ZW
 * mask): the bottom bar and the page-wide PC components (free-gift tip, web game panel, the
 * compere's resident PK web view, the audio-effect shortcut float, the STT strip, the zero-seat
 * background, the greet and say-hello float buttons) and the view-less PC compat component (the
 * signed-in user's broadcasts, the room-tag selector).
 */
class ElvoDexComponentFactory : WrapperComponentFactory() {
    /**
     * The resulting lists are these. The bottom config holds only the bottom bar.
     * ElvoDexBaseConfig holds the free-gift tip, the PK web view, the STT strip and the zero-seat
     * background. The container config holds the web game, music and PC compat components. The
     * enter-effect config holds the greet float button, then the say-hello float button.
     */
    override fun initClassMap() {
        registerWrapper(NewChannelBottomComponent::class.java, BaseBottomGameContainerConfigWrapper::class.java, BaseBottomGameContainerConfig::class.java)
        registerWrapper(FreeJalraVikComponent::class.java, FreeJalraVikWrapper::class.java, ElvoDexBaseConfig::class.java)
        registerWrapper(WebGameComponent::class.java, WebGameComponentWrapper::class.java, BaseContainerGameContainerConfig::class.java)
        registerWrapper(PKWebViewComponent::class.java, PKWebViewComponentWrapper::class.java, ElvoDexBaseConfig::class.java)
        // ElvoDexMusicComponent sits in the container config, not in ElvoDexBaseConfig with the
        // other page-wide PC components.
        registerWrapper(ElvoDexMusicComponent::class.java, ElvoDexMusicWrapper::class.java, BaseContainerGameContainerConfig::class.java)
        // PcChannelCompatComponentWrapper's own config map also names
        // BaseContainerGameContainerConfig. It places the component at level 100 in
        // R.id.drp_rl_room_container and passes the given Bundle to it as its arguments.
        registerWrapper(PcChannelCompatComponent::class.java, PcChannelCompatComponentWrapper::class.java, BaseContainerGameContainerConfig::class.java)
        registerWrapper(STTMessageComponent::class.java, SttMessageConfigWrapper::class.java, ElvoDexBaseConfig::class.java)
        registerWrapper(SkillZeroSeatBackgroundComponent::class.java, SkillZeroSeatBackgroundWrapper::class.java, ElvoDexBaseConfig::class.java)
        // The two float buttons share the enter-effect config but have different builders:
        // PcGreetFloatButtonFactory here, and EnterEffectFloatButtonWrapper for the say-hello
        // button.
        registerWrapper(PcGreetFloatButtonComponent::class.java, PcGreetFloatButtonFactory::class.java, BaseEnterEffectGameContainerConfig::class.java)
        registerWrapper(PcSayHelloFloatButtonComponent::class.java, EnterEffectFloatButtonWrapper::class.java, BaseEnterEffectGameContainerConfig::class.java)
    }
}
