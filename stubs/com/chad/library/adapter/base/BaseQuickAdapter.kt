package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's quick adapter (not served by the registries here):
 * one layout per item (or the holder that onCreateDefViewHolder makes), bound by convert; the data
 * list is replaced by setNewData (the library's obfuscated __aO is the same); item clicks and long
 * clicks go to the listeners set.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean
    }

    var data: MutableList<T> = data ?: mutableListOf()
        private set

    private var recyclerView: RecyclerView? = null
    private var onItemClick: OnItemClickListener? = null
    private var onItemLongClick: OnItemLongClickListener? = null

    /** The context of the list the adapter is attached to. */
    val context: Context
        get() = checkNotNull(recyclerView) { "adapter not attached" }.context

    protected abstract fun convert(holder: VH, item: T)

    fun setNewData(list: MutableList<T>?) {
        data = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    /** The library's (obfuscated) name of setList: a copy of the list becomes the data. */
    fun __aO(list: Collection<T>?) = setNewData(list?.toMutableList())

    fun getItem(position: Int): T? = data.getOrNull(position)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClick = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClick = listener
    }

    /** The view with the id in the item shown at the position, null when that item has no view now. */
    fun getViewByPosition(position: Int, viewId: Int): View? =
        (recyclerView?.findViewHolderForLayoutPosition(position) as? BaseViewHolder)?.getViewOrNull(viewId)

    override fun getItemCount(): Int = data.size

    @Suppress("UNCHECKED_CAST")
    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = onCreateDefViewHolder(parent, viewType)
        holder.itemView.setOnClickListener { view ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick?.onItemClick(this, view, position)
        }
        holder.itemView.setOnLongClickListener { view ->
            val position = holder.adapterPosition
            position != RecyclerView.NO_POSITION && onItemLongClick?.onItemLongClick(this, view, position) == true
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}
