package com.yy.mobile.plugin.manager

/** Stand-in for the host's plug-in ids. */
enum class DreamerPlugin { DreamerMelveTec }
