package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's quick adapter (not served by the registries here):
 * one layout per item, bound by convert; the data list is replaced by setNewData.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: mutableListOf()
        private set

    protected abstract fun convert(holder: VH, item: T)

    fun setNewData(list: MutableList<T>?) {
        data = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    /** The library's list setter under the host build's shrunk name: a copy of the list is shown. */
    fun _aO(list: Collection<T>?) = setNewData(list?.toMutableList())

    fun getItem(position: Int): T? = data.getOrNull(position)

    override fun getItemCount(): Int = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
        itemClick?.let { click -> holder.itemView.setOnClickListener { click(this, it, holder.bindingAdapterPosition) } }
    }

    // issue 10: what the "more" menu's seat-value popup calls (the list under its other names,
    // the item tap, the list's context)
    private var itemClick: ((BaseQuickAdapter<*, *>, android.view.View, Int) -> Unit)? = null
    private var attachedTo: RecyclerView? = null

    val context: android.content.Context get() = attachedTo!!.context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attachedTo = recyclerView
    }

    fun setOnItemClickListener(listener: (BaseQuickAdapter<*, *>, android.view.View, Int) -> Unit) {
        itemClick = listener
    }

    fun __aS(list: MutableList<T>?) = setNewData(list)

    fun __z(): MutableList<T> = data
}
