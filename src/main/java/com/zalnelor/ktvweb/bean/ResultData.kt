package com.zalnelor.ktvweb.bean

import androidx.annotation.Keep

/** The result object sent to JS: 0 for the default, other codes as the caller sets them. */
@Keep
data class ResultData(
    val code: Int = 0
)
