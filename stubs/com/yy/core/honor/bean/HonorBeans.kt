package com.yy.core.honor.bean

/** Stand-in for the host's honor upgrade broadcast payload: the user and a page to show. */
class HonorUpgradeInfo(val uid: Long = 0, val mobilePage: String = "")

/** Stand-in for the host's honor grade change broadcast payload. */
class HonorGradeInfo(val uid: Long = 0)
