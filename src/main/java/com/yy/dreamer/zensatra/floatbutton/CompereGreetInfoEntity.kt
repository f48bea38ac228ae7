/*
 * Response entity wrapping optional greeting ban details and an integer uri, which default to null
 * and 0.
 */
package com.yy.dreamer.zensatra.floatbutton

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

@Keep
data class CompereGreetInfoEntity(
        val data: GreetBanDataEntity? = null,
        val uri: Int = 0
): BaseEntity()
