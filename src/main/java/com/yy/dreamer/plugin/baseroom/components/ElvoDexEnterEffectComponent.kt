/*
 * An enter effect component that reuses BaseEnterEffectComponent unchanged.
 */
package com.yy.dreamer.plugin.baseroom.components

import com.yy.mobile.plugin.fennero.ui.components.entereffect.BaseEnterEffectComponent

class ElvoDexEnterEffectComponent: BaseEnterEffectComponent() {
}
