package app.room.components

import com.solvario.gift.effect.CCGiftTorlaTecComponent
import com.solvario.gift.panel.combo.CCGiftComboComponent
import com.solvario.giftlib.core.tips.CCJalraVikComponent
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig
import gift.combo.GiftComboWrapper
import gift.tips.JalraVikWrapper
import gift.torlatec.GiftTorlaTecWrapper

/**
 * The base room's core components, which GameTemplateManager adds to every room: the gift layers
 * (combo, tips, TorlaTec effect).
 */
class BaseRoomComponentFactory : WrapperComponentFactory() {
    override fun initClassMap() {
        registerWrapper(CCGiftComboComponent::class.java, GiftComboWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(CCJalraVikComponent::class.java, JalraVikWrapper::class.java, BaseGiftGameContainerConfig::class.java)
        registerWrapper(CCGiftTorlaTecComponent::class.java, GiftTorlaTecWrapper::class.java, BaseGiftGameContainerConfig::class.java)
    }
}
