package com.yy.dreamer.bottomsheet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import menuaction.InteractionAction

/**
 * Stand-in for the host's room menu grid adapter: one cell per menu entry with the entry's name,
 * the entries started (onCreate) when handed over; a name change redraws its cell.
 */
class InteractionMenuAdapter : BaseQuickAdapter<InteractionAction, BaseViewHolder>(android.R.layout.simple_list_item_1) {
    val items: List<InteractionAction> get() = data

    fun setItems(list: List<InteractionAction>) {
        setNewData(list.toMutableList())
        list.forEach { item ->
            item.listenerMenuInfo(this) { notifyItemChanged(data.indexOf(item)) }
            item.onCreate()
        }
    }

    override fun convert(holder: BaseViewHolder, item: InteractionAction) {
        holder.setText(android.R.id.text1, item.data?.menuName)
    }
}
