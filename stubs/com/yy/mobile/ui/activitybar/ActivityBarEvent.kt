package com.yy.mobile.ui.activitybar

/** Stand-in for the host's event that the room's activity bar was shown or hidden. */
class ActivityBarEvent(val isVisible: Boolean)
