package com.yy.mobile.plugin.fennero.ui.components.entereffect

import host.HostLayerComponent

/** Stand-in for the host's room enter-effect component (not rebuilt): an empty layer, see HostLayerComponent. */
open class BaseEnterEffectComponent : HostLayerComponent()
