package com.solvario.giftlib.core.bean

/** Stand-in for the gift library's (not served) gift kinds. */
enum class GiftType { GIFT, CARD, PACKAGE }
