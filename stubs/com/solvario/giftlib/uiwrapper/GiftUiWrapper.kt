package com.solvario.giftlib.uiwrapper

import com.solvario.giftlib.core.bean.GiftTabEnum
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the gift library's (not served) panel facade: the panel's current tab, its send-
 * button tip (text and width) and tab rebuilds.
 */
object GiftUiWrapper {
    @Volatile
    var tab: GiftTabEnum? = null

    @Volatile
    var tipText: String? = null
        private set

    @Volatile
    var tipWidth: Int = 0
        private set

    @JvmStatic
    fun currentTab(): GiftTabEnum? = tab

    @JvmStatic
    fun showTip(text: String, width: Int) {
        tipText = text
        tipWidth = width
    }

    @JvmStatic
    fun rebuildTabComponent() {
        Logger.info("GiftUiWrapper", "rebuild tabs")
    }
}
