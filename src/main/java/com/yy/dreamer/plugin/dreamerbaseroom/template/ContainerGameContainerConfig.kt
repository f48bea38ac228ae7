/*
 * A GameContainerConfig subclass that adds nothing and passes its TrunkContainerConfig parent up.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import com.duowan.mobile.basemedia.watchlive.template.generate.TrunkContainerConfig
import com.yy.dreamer.plugin.game.GameContainerConfig

class ContainerGameContainerConfig(parent: TrunkContainerConfig) : GameContainerConfig(parent)
