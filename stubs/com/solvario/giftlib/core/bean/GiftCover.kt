package com.solvario.giftlib.core.bean

import tv.athena.gift.core.giftapi.bean.GiftInfo

/** Stand-in for the gift library's cover helper (not served): a gift's cover image. */
fun giftCoverUrl(gift: GiftInfo): String = gift.iconUrl
