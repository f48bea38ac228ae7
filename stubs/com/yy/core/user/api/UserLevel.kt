package com.yy.core.user.api

/** Stand-in for the host's user-info detail levels. */
enum class UserLevel { Default, Detail }
