package com.yy.mobile.plugin.fennero.core.pk.bean

/** Stand-in for the host PK module's same-screen scenes. */
enum class SameScreenPkScene { SAME_SCREEN_5V5, SAME_SCREEN_9V9 }
