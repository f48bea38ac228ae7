/*
 * Subclasses GameContainerConfig with no members, passing the parent trunk config through
 * unchanged.
 */
package com.yy.dreamer.plugin.game

import com.duowan.mobile.basemedia.watchlive.template.generate.TrunkContainerConfig

class CommonEnterEffectConfig(parent: TrunkContainerConfig) : GameContainerConfig(parent)
