package com.yy.dreamer.plugin.game

import com.duowan.mobile.basemedia.watchlive.template.generate.TrunkContainerConfig
import templatespec.ComponentSpec

/**
 * Base of the game room's container configs: each subtype names one container of the room
 * template, under the trunk config that it is created in.
 */
open class GameContainerConfig(val parent: TrunkContainerConfig) : ComponentSpec
