package com.yy.mobile.plugin.fennero.ui.components.pendant

/** Stand-in for the host's pendant-layout listener: told as pendant items come and go. */
interface PendantLayoutListener {
    fun onItemDataInsert(index: Int, item: LTPendantItem)

    fun onItemViewAttach(item: LTPendantItem)

    fun onItemViewDetach(item: LTPendantItem)

    fun onLayoutFinished()
}
