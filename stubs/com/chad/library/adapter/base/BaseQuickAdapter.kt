package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's quick adapter (not served by the registries here):
 * one layout per item (or the holder that onCreateDefViewHolder makes), bound by convert; the data
 * list is replaced by setNewData, setList (a copy of the collection) or setDiffNewData (through the
 * diff callback set); item taps and long presses go to the listeners set.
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

    /** A copy of the collection is shown. */
    fun setList(list: Collection<T>?) = setNewData(list?.toMutableList())

    fun getItem(position: Int): T? = data.getOrNull(position)

    private var diffCallback: DiffUtil.ItemCallback<T>? = null

    fun setDiffCallback(callback: DiffUtil.ItemCallback<T>) {
        diffCallback = callback
    }

    /** The new list replaces the old one; with a diff callback set, only the changed rows rebind. */
    fun setDiffNewData(list: MutableList<T>?) {
        val callback = diffCallback ?: return setNewData(list)
        val old = data
        val new = list ?: mutableListOf()
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = callback.areItemsTheSame(old[o]!!, new[n]!!)
            override fun areContentsTheSame(o: Int, n: Int) = callback.areContentsTheSame(old[o]!!, new[n]!!)
        })
        data = new
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = data.size

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /** The holder of an item's inflated view (an adapter may shape the view first). */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateDefViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
        itemClick?.let { click -> holder.itemView.setOnClickListener { click(this, it, holder.bindingAdapterPosition) } }
        itemLongClick?.let { press ->
            holder.itemView.setOnLongClickListener { press(this, it, holder.bindingAdapterPosition) }
        }
    }

    // what the "more" menu's seat-value popup calls (the item tap, the list's context)
    private var itemClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
    private var attachedTo: RecyclerView? = null

    val context: Context get() = attachedTo!!.context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attachedTo = recyclerView
    }

    fun setOnItemClickListener(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
        itemClick = listener
    }

    // what the mini-game seat strip calls (the item long press, an item's view)
    private var itemLongClick: ((BaseQuickAdapter<*, *>, View, Int) -> Boolean)? = null

    fun setOnItemLongClickListener(listener: (BaseQuickAdapter<*, *>, View, Int) -> Boolean) {
        itemLongClick = listener
    }

    /** The view with the id in the item shown at the position, null when that item has no view now. */
    fun getViewByPosition(position: Int, viewId: Int): View? =
        (attachedTo?.findViewHolderForLayoutPosition(position) as? BaseViewHolder)?.getViewOrNull(viewId)
}
