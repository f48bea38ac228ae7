/*
 * Declares a config-center holder whose one nullable flag is filled from the
 * voice_room_seat_config property's use_new_seat_data key.
 */
package com.yy.dreamer.zensatra.seat.config

import com.example.configcenterannotation.BssConfig
import com.example.configcenterannotation.BssValue

@BssConfig(bssCode = "dreamer", name = "LantaRenSeatBssConfig")
class LantaRenSeatConfig {
    @BssValue(key = "use_new_seat_data", property = "voice_room_seat_config")
    //是否使用新的数据
    var useNewSeatData: Boolean? = null
}
