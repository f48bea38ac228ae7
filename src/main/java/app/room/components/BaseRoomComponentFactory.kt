/*
 * Fills the inherited wrapper and config maps when initClassMap runs. Each registerWrapper call
 * maps a component class to the factory class that builds it. It also appends the component to the
 * list kept for the named container config, so the order of the calls is the order of each
 * config's list.
 */
package app.room.components

import com.solvario.gift.effect.CCGiftTorlaTecComponent
import com.solvario.gift.panel.combo.CCGiftComboComponent
import com.solvario.giftlib.core.tips.CCJalraVikComponent
import com.yy.dreamer.plugin.baseroom.components.SyroVioContainerComponent
import com.yy.dreamer.plugin.baseroom.components.ZensaTraGiftComponent
import com.yy.dreamer.plugin.game.baseroom.BaseChatGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig
import com.yy.dreamer.zensatra.ui.components.channelcompat.ZensaTraCompatComponent
import com.yy.dreamer.zensatra.ui.components.channelcompat.ZensaTraCompatComponentFactory
import com.yy.dreamer.zensatra.effect.SkillCardEffectComponent
import com.yy.dreamer.zensatra.effect.SkillCardEffectFactory
import com.yy.dreamer.zensatra.ui.components.newchannelmsg.ZensaTraNewChannelMsgComponent
import com.yy.dreamer.zensatra.ui.components.quadelio.QuadeLioConfigWrapper
import com.yy.dreamer.zensatra.ui.components.quadelio.SRQuadeLioComponentWrapper
import gift.combo.GiftComboWrapper
import gift.tips.JalraVikWrapper
import gift.torlatec.GiftTorlaTecWrapper
import zensatra.channelmsg.NewChannelMsgComponentWrapper
import zensatra.chat.ZensaTraChatWrapper

/**
 * The base room's core components, which GameTemplateManager adds to every room: the gift layers
 * (combo, tips, TorlaTec effect), the skill room's gift work (ZensaTraGiftComponent) and its gift
 * panel (SRQuadeLioComponentWrapper, through QuadeLioConfigWrapper), the skill-card effect, the
 * chat container (SyroVioContainerComponent), the channel-message component, and the skill room's
 * view-less compat component (ZensaTraCompatComponent, through its factory).
 */
class BaseRoomComponentFactory : WrapperComponentFactory() {
    /**
     * BaseGiftGameContainerConfig collects six components in this order: combo, tips, TorlaTec,
     * ZensaTraGiftComponent, the gift panel and the skill-card effect.
     * BaseContainerGameContainerConfig gets the compat and channel-message components, and
     * BaseChatGameContainerConfig gets only the chat container.
     */
    override fun initClassMap() {
        registerWrapper(CCGiftComboComponent::class.java, GiftComboWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(CCJalraVikComponent::class.java, JalraVikWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(CCGiftTorlaTecComponent::class.java, GiftTorlaTecWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        // ZensaTraGiftComponentWrapper's own config map puts this component under the same gift
        // config, at level 400 in R.id.drbase_gift_container_skill.
        registerWrapper(ZensaTraGiftComponent::class.java, ZensaTraGiftComponentWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        // Here the key is SRQuadeLioComponentWrapper itself, with QuadeLioConfigWrapper as its
        // builder.
        registerWrapper(SRQuadeLioComponentWrapper::class.java, QuadeLioConfigWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        // Placed under BaseContainerGameContainerConfig, where it comes before the channel-message
        // component added last.
        registerWrapper(ZensaTraCompatComponent::class.java, ZensaTraCompatComponentFactory::class.java, BaseContainerGameContainerConfig::class.java)
        registerWrapper(SkillCardEffectComponent::class.java, SkillCardEffectFactory::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(SyroVioContainerComponent::class.java, ZensaTraChatWrapper::class.java, BaseChatGameContainerConfig::class.java)
        registerWrapper(ZensaTraNewChannelMsgComponent::class.java, NewChannelMsgComponentWrapper::class.java, BaseContainerGameContainerConfig::class.java)
    }
}
