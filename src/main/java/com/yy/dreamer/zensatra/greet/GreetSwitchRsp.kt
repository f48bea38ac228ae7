/*
 * Response whose data payload stays raw JSON instead of a typed model.
 */
package com.yy.dreamer.zensatra.greet

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.yy.core.room.protocol.BaseEntity

@Keep
class GreetSwitchRsp : BaseEntity() {
    var data: JsonElement? = null
        private set
}
