package app.room.components

import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseMiddleGameContainerConfig
import com.yy.dreamer.plugin.game.components.GiftEffectComponent
import com.yy.dreamer.plugin.game.components.GiftPackageBubbleComponent
import com.yy.dreamer.plugin.game.components.GiftPuzzleSvgaComponent
import com.yy.dreamer.plugin.game.components.GiftSLingComponentV2
import gift.effect.GiftEffectWrapper
import gift.effect.GiftPackageBubbleWrapper
import gift.effect.GiftPuzzleSvgaWrapper
import gift.effect.GiftSLingV2Wrapper

/**
 * The game rooms' components (plugin.game.components), which GameTemplateManager adds to every
 * room but a base room: the gift effect, puzzle SVGA and sling layers and the gift-package bubble.
 */
class GameComponentFactory : WrapperComponentFactory() {
    override fun initClassMap() {
        registerWrapper(GiftEffectComponent::class.java, GiftEffectWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(GiftPuzzleSvgaComponent::class.java, GiftPuzzleSvgaWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(GiftSLingComponentV2::class.java, GiftSLingV2Wrapper::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(GiftPackageBubbleComponent::class.java, GiftPackageBubbleWrapper::class.java, BaseMiddleGameContainerConfig::class.java)
    }
}
