package com.duowan.mobile.basemedia.watchlive.newslide

import android.os.Bundle

/** Stand-in for the host's live-slide pre-select model: the next room's arguments. */
class LivePreSelectModel(val bundle: Bundle)
