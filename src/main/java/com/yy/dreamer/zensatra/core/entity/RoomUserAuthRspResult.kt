package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

/**
 * @Description: 角色鉴权返回结果
 */
@Keep
data class RoomUserAuthRspResult(val code: Int = 0, val message: String = "")
