package com.zalnelor.ktvhttp.bean

import androidx.annotation.Keep

/** The KTV HTTP answer wrapper: result code (0 is success), message and payload. */
@Keep
data class BaseEntity<T>(
    val result: Int = -1,
    val msg: String? = null,
    val data: T? = null
) {
    val isSuccess: Boolean
        get() = result == 0
}
