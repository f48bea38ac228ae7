/*
 * Immutable seat record; @Keep stops the shrinker from removing or renaming it.
 */
package com.yy.dreamer.zensatra.web.bean

import androidx.annotation.Keep

@Keep
class SeatUser(val uid: Long, val name: String, val url: String, val pos: Int) {
}
