/*
 * Immutable value that pairs DoubleAvatarData with a line animation URL and a key string.
 */
package zensatra.data

import com.yy.dreamer.zensatra.core.entity.DoubleAvatarData

data class MultDoubleData(
    val data: DoubleAvatarData,
    val lineAnimUrl: String,
    val key: String,
)
