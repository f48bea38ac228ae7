/*
 * Response holding greet list data in a field that is read-only from outside.
 */
package com.yy.dreamer.zensatra.greet

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

@Keep
class GreetListRsp : BaseEntity() {
    var data: GreetUserData? = null
        private set
}
