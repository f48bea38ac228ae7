package com.duowan.mobile.basemedia.watchlive

/** Stand-in for the host watch-live module's video layout modes. */
enum class VideoLayoutMode { UNKNOWN, SINGLE, DOUBLE }
