package com.yy.dreamer.bottomsheet.model

/** Stand-in for the host's bottom-menu entry: its title and icon. */
class MenuInfo(val title: String, val iconRes: Int)
