package com.solvario.giftlib.core.page

import com.solvario.giftlib.core.bean.GiftTab
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the gift library's (not served) tab-list source of the panel: the panel asks the
 * registered pages for their tabs, and tells a page when the panel takes or drops it.
 */
interface TabPage {
    fun onTabAttach()

    fun onTabDetach()

    fun getGiftTabData(): List<GiftTab>

    companion object {
        private val pages = CopyOnWriteArrayList<TabPage>()

        fun register(page: TabPage) {
            pages.addIfAbsent(page)
        }

        fun unregister(page: TabPage) {
            pages.remove(page)
        }

        /** The tabs of the pages the panel holds, in order. */
        fun tabs(): List<GiftTab> = pages.flatMap { it.getGiftTabData() }
    }
}
