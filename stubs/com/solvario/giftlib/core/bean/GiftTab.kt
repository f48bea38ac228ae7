package com.solvario.giftlib.core.bean

import com.solvario.giftlib.core.page.GiftPage

/**
 * Stand-in for the gift library's (not served) panel tab: its kind, name, place and icons, and the
 * page it shows (null: the library's own gift grid).
 */
open class GiftTab(
    val tabEnum: GiftTabEnum,
    val type: GiftType,
    val name: String,
    val index: Int,
    val iconRes: Int,
    val selectedIconRes: Int
) {
    open fun getPageFragment(): GiftPage? = null
}
