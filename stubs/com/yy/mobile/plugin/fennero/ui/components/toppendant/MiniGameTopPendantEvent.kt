package com.yy.mobile.plugin.fennero.ui.components.toppendant

/** Stand-in for the host's event telling whether a side of the top-pendant bar is shown. */
data class MiniGameTopPendantEvent(val type: TopPendantType, val hasShow: Boolean)
