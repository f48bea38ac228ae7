package com.yy.mobile.plugin.fennero.core.plugins.switchplugin

import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's room switch-config service (registered with the service look-up): the
 * on/off switches of the current room, by key, held in memory as the host receives them.
 */
class VoiceChangerService {
    private val switches = ConcurrentHashMap<String, Boolean>()

    fun getSwitchConfig(key: String): Boolean = switches[key] ?: false

    fun setSwitchConfig(key: String, on: Boolean) {
        switches[key] = on
    }
}
