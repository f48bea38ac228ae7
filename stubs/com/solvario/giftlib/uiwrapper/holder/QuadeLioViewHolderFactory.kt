package com.solvario.giftlib.uiwrapper.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solvario.giftlib.core.bean.GiftTabEnum

/**
 * Stand-in for the gift library's (not served) gift-cell holders: a room's factory gives the holder
 * of a tab's gift cells; a holder inflates its cell layout.
 */
interface QuadeLioViewHolderFactory {
    fun onCreateQuadeLioItemViewHolder(giftTabEnum: GiftTabEnum): QuadeLioItemViewHolder
}

abstract class QuadeLioItemViewHolder {
    protected abstract fun getLayoutResId(): Int

    protected open fun changedSize(isLand: Boolean) {
    }

    fun createView(parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(getLayoutResId(), parent, false)
}

/** The library's own gift cell. */
open class DefaultQuadeLioItemViewHolder : QuadeLioItemViewHolder() {
    override fun getLayoutResId(): Int = android.R.layout.simple_list_item_1
}

class DefaultQuadeLioViewHolderFactory : QuadeLioViewHolderFactory {
    override fun onCreateQuadeLioItemViewHolder(giftTabEnum: GiftTabEnum): QuadeLioItemViewHolder = DefaultQuadeLioItemViewHolder()
}
