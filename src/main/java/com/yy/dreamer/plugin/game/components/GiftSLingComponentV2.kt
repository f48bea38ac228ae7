/*
 * Subclasses CCGiftSLingComponentV2 with an empty body and keeps all inherited behavior.
 */
package com.yy.dreamer.plugin.game.components

import com.solvario.gift.effect.CCGiftSLingComponentV2

class GiftSLingComponentV2 : CCGiftSLingComponentV2()
