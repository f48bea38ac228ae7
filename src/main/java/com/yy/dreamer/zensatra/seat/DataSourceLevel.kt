/*
 * Source-retained annotation holding integer levels for where seat data comes from.
 */
package com.yy.dreamer.zensatra.seat

import kotlin.annotation.AnnotationRetention

/**
 * 座位数据来源等级。
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DataSourceLevel {
    companion object {
        const val LEVEL_UNION_FAKE = 1
        const val LEVEL_PRELOAD = 0
        const val LEVEL_REALTIME = 999
    }
}
