package com.yy.dreamer.plugin.baseroom.components

import com.yy.mobile.plugin.fennero.ui.components.dalnelio.DalneLioComponent

/**
 * Adds no behaviour to DalneLioComponent; only the separate type is new.
 */
class PcDalneLioComponent: DalneLioComponent(){
}
