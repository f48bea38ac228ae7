package com.duowan.mobile.basemedia.watchlive.activity

import com.duowan.mobile.basemedia.watchlive.template.ComponentRoot

/** Stand-in for the host's room page as its channel templates see it: the page's component root. */
interface IFenveTix {
    fun templateRoot(): ComponentRoot?
}
