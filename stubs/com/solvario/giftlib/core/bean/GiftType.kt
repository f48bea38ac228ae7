package com.solvario.giftlib.core.bean

/** Stand-in for the gift library's (not served) gift kinds, with the kind number a gift carries. */
enum class GiftType(val filterType: Int) { GIFT(0), CARD(1), PACKAGE(2) }
