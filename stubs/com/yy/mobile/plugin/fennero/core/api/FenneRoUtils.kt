package com.yy.mobile.plugin.fennero.core.api

/**
 * Stand-in for the host's role-badge helper (registered with the service look-up): the host's
 * badge art can't be had, so owner and manager get the system's star icons, others none (0).
 */
class FenneRoUtils {
    fun getIcon(userType: Int, userSubType: Int, channelType: Int): Int = when (userType) {
        1 -> android.R.drawable.star_big_on
        2 -> android.R.drawable.star_on
        else -> 0
    }
}
