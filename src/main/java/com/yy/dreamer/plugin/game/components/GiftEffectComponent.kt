/*
 * Inherits everything from CCGiftEffectComponent and declares no overrides or new members.
 */
package com.yy.dreamer.plugin.game.components

import com.solvario.gift.effect.CCGiftEffectComponent

class GiftEffectComponent : CCGiftEffectComponent()
