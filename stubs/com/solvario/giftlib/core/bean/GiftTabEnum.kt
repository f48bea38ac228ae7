package com.solvario.giftlib.core.bean

/** Stand-in for the gift library's (not served) panel tabs; index: the tab's place in the panel. */
enum class GiftTabEnum {
    Gift, Team, CARD, Confession, CUSTOM, TIEBA, Honor, Package, PackageCard;

    var index: Int = -1
}
