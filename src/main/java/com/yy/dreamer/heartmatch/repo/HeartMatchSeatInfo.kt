package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 缘分大乱斗 - 房间信息 - 麦位
 *
 * @property seatNo    麦位号
 * @property uid       麦位用户 uid
 * @property currentFateValue 当前该麦位累积缘分值
 */
@Keep
data class HeartMatchSeatInfo(
    @SerializedName("seat_no")
    val seatNo: Int = 0,
    @SerializedName("uid")
    val uid: Long = 0L,
    @SerializedName("current_fate_value")
    val currentFateValue: Long = 0L,
)
