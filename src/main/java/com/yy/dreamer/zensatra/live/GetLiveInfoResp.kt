/*
 * Response entity whose supported type codes default to an empty list.
 */
package com.yy.dreamer.zensatra.live

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

@Keep
class GetLiveInfoResp(
    val supportType: List<Int> = emptyList()
) : BaseEntity()
