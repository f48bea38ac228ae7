package com.yy.mobile.plugin.fennero.ui.components.toppendant

/** Stand-in for the host's event that the room's top pendant was shown or hidden. */
class TopPendantShowEvent(val show: Boolean = true)
