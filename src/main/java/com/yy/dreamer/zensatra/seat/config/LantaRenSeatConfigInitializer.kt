/*
 * Registers which BaseConfig instance serves LantaRenSeatConfig, keyed by its Java class, when
 * loadInto runs.
 */
package com.yy.dreamer.zensatra.seat.config

import configs.VoiceRoomSeatBaseConfig

import com.example.configcenter.BaseConfig
import com.example.configcenter.PluginInitialization

open class `LantaRenSeatConfig$$Initializer` : PluginInitialization {
    override fun loadInto(map: MutableMap<Class<*>, BaseConfig<*>>) {
        // Assigning into the map replaces any entry already stored for this class.
        map[LantaRenSeatConfig::class.java] = VoiceRoomSeatBaseConfig()
    }
}
