package com.duowan.mobile.basemedia.api.template

import android.view.ViewGroup
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel

/**
 * Stand-in for the host's live-slide listener: the room pager tells it which room is about to be
 * shown (pre-select, attach), shown (select) and left (deselect, detach).
 */
interface SeatComponentListener {
    fun onLivePreSelect(model: LiveSlideModel)

    fun onLiveSelect(container: ViewGroup, model: LiveSlideModel)

    fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel)

    fun onLiveDeselect(container: ViewGroup)

    fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, isBack: Boolean)

    fun onLiveDetach(container: ViewGroup, prevIndex: Int, model: LiveSlideModel?)
}
