/*
 * Ties each SollaTorView row to one SollaTorDecorator, which is built once with the holder and
 * read by the adapter on bind, attach and detach.
 */
package com.yy.dreamer.minigame.seat

import android.view.View

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MiniSollaTorViewHolder(itemView: View): BaseViewHolder(itemView) {
    /**
     * One decorator per holder, created once. The cast throws unless itemView is a SollaTorView.
     */
    val decorator: SollaTorDecorator = SollaTorDecorator(itemView as SollaTorView)
        get() {
            LogInjectManager.info("Inject_MiniSollaTorViewHolder", arrayOf<Any?>("getDecorator"))
            return field
        }

    /**
     * Looks the view up with findViewById on every call, without any cache.
     */
    override fun getViewOrNull(viewId: Int): View? {
        LogInjectManager.info("Inject_MiniSollaTorViewHolder", arrayOf<Any?>("getViewOrNull", viewId))
        return itemView.findViewById(viewId)
    }
}
