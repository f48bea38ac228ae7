package com.yy.dreamer.bottomsheet.model

import com.yy.mobile.plugin.fennero.ui.gameswitch.data.GameSwitchItem

/**
 * Stand-in for the host's bottom-menu entry: its title and icon (or icon URL), a tip or red dot,
 * the on/off state of a switch entry (null: no switch), and the play entry it opens.
 */
class MenuInfo(menuTxt: String = "", var resId: Int = 0, var showRedDot: Boolean = false) {
    var menuName: String = menuTxt
    var imageUrl: String? = null
    var tipsTxt: String? = null
    var isSwitch: Boolean? = null
    var contentDescription: String? = null
    var gameSwitchItem: GameSwitchItem? = null
}
