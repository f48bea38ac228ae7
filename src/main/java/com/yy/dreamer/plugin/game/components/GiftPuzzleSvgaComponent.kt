/*
 * Inherits CCGiftPuzzleSvgaComponent unchanged and adds no members or overrides.
 */
package com.yy.dreamer.plugin.game.components

import com.solvario.gift.effect.CCGiftPuzzleSvgaComponent

class GiftPuzzleSvgaComponent : CCGiftPuzzleSvgaComponent()
