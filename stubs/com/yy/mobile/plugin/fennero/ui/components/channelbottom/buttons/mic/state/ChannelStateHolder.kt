package com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.state

/** Stand-in for the host's holder of a mic control: told when the signed-in user's mic power changes. */
interface ChannelStateHolder {
    fun onUpdatePowerBy(item: PowerStateItem)
}

/** Stand-in for the host's mic power state: whether the signed-in user may speak. */
class PowerStateItem(val isPowerOn: Boolean) {
    /** The same under the deprecated seat button's name. */
    fun hasPower(): Boolean = isPowerOn
}
