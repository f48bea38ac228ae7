/*
 * Lays out one text row per gift from gifts() each time its view is created, and keeps those rows
 * so getLorroViaViewObserver can wrap one by index; onShow picks the selection by gift id, or null
 * when no listed gift matches.
 */
package com.solvario.giftlib.core.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jakewharton.rxrelay2.StoreHolder
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.QuadeLioManager

/**
 * Stand-in for the gift library's (not served) gift-list page of a tab: one row per gift of the
 * page's list (name and count); tapping a row selects it (in the panel state too); an empty list shows a hint.
 */
abstract class QuadeLioPageFragment : Fragment(), GiftPage {

    private val cells = mutableListOf<View>()
    private var selected: GiftShowInfo? = null

    val tab: GiftTabEnum get() = GiftTabEnum.valueOf(requireArguments().getString(ARG_TAB)!!)

    /** The gifts this page lists. */
    abstract fun gifts(): List<GiftShowInfo>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        cells.clear()
        val gifts = gifts()
        if (gifts.isEmpty()) list.addView(TextView(requireContext()).apply { text = EMPTY })
        gifts.forEach { gift ->
            val cell = TextView(requireContext()).apply {
                text = "${gift.giftInfo.name} x${gift.count}"
                setOnClickListener { selected = gift; QuadeLioManager.selectGift(gift) }
            }
            cells.add(cell)
            list.addView(cell)
        }
        return list
    }

    override fun reactCacheView() {
    }

    override fun isDataEmpty(): Boolean = gifts().isEmpty()

    override fun getLorroViaViewObserver(pageIndex: Int, giftIndex: Int): StoreHolder<View>? =
        cells.getOrNull(giftIndex)?.let { StoreHolder(it) }

    override fun currentGiftList(): MutableList<*>? = gifts().toMutableList()

    override fun getFragment(): Fragment = this

    override fun getCurSelectedGiftInfo(): GiftShowInfo? = selected

    override fun onShow(selectedGiftId: Long, countDownStartTime: String?) {
        selected = gifts().firstOrNull { it.giftInfo.id == selectedGiftId }
    }

    override fun onSelectedTab(selectedGiftId: Long, countDownStartTime: String?) {
        onShow(selectedGiftId, countDownStartTime)
    }

    companion object {
        const val ARG_TAB = "tab"
        const val EMPTY = "暂无礼物"
    }
}
