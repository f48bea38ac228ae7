package com.solvario.giftlib.uiwrapper

import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the gift library's (not served) panel facade: the panel's current tab and gift, its send-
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

    val currentTab: GiftTabEnum? get() = tab

    /** The gift selected in the panel. */
    val currentGift: GiftShowInfo? get() = QuadeLioManager.getSelectedGift()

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
