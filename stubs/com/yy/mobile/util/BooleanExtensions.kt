package com.yy.mobile.util

/** Stand-in for the host's Boolean helper: the block's value when true, else null. */
inline fun <T> Boolean.ifTrue(block: () -> T): T? = if (this) block() else null
