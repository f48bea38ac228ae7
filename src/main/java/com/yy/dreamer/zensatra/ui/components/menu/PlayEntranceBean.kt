/*
 * A single play entrance from playEntranceList, where weight defaults to 0 and the other fields
 * may be null.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import androidx.annotation.Keep

@Keep
class PlayEntranceBean {

    var playType: String? = null

    var weight: Int = 0

    var url: String? = null
    /**
     * The queryPlayBiz log line prints the reply list through this method.
     */
    override fun toString(): String {
        return "PlayEntranceBean(playType=$playType, weight=$weight, url=$url)"
    }

}
