/*
 * Response type extending BaseEntity whose data list of DoubleAvatarData defaults to null.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep
import com.yy.core.room.protocol.BaseEntity

@Keep
data class DoubleAvatarRsp(
    var data: ArrayList<DoubleAvatarData>? = null
) : BaseEntity()
