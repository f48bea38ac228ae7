package com.yy.mobile.plugin.fennero.core.plugins.switchplugin

/** Stand-in for the host's feature switches of the room (looked up through Darts): the red-packet entry. */
class SwitchPluginApi {
    var redPackageEntry: Boolean = true

    fun showRedPackageEntry(): Boolean = redPackageEntry
}
