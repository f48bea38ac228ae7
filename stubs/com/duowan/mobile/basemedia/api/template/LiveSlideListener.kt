package com.duowan.mobile.basemedia.api.template

/** Stand-in for the host's live-slide listener: the same callbacks as SeatComponentListener. */
interface LiveSlideListener : SeatComponentListener
