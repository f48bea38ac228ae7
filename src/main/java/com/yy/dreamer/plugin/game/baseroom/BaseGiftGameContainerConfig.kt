/*
 * A GameContainerConfig subtype for the gift container; it adds nothing and only passes its trunk
 * parent up.
 */
package com.yy.dreamer.plugin.game.baseroom

import com.duowan.mobile.basemedia.watchlive.template.generate.TrunkContainerConfig
import com.yy.dreamer.plugin.game.GameContainerConfig

class BaseGiftGameContainerConfig(parent: TrunkContainerConfig) : GameContainerConfig(parent)
