package com.solvario.giftlib.uiwrapper

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.page.TabPage
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardListView

/**
 * Stand-in for the gift library's (not served) panel part: the panel makes each part's view when it
 * opens, attaches it, tells it the selected tab and gift, and detaches it when it closes.
 */
open class QuadeLioBaseApi {
    open fun createView(context: Context?): View? = null

    open fun onAttach(context: Context?, existingView: View?, parent: View?, fragmentManager: FragmentManager) {
    }

    open fun onDetach() {
    }

    open fun onSelectedGift(info: GiftShowInfo) {
    }

    open fun onTabChanged(tabEnum: GiftTabEnum) {
    }

    fun tag(): String = javaClass.simpleName
}

/** Stand-in for the gift library's receiver-picker part: it holds the picker view (the panel reads its choice). */
open class MicOpenerFactory : QuadeLioBaseApi() {
    private var micView: MicRewardListView? = null

    fun micView(): MicRewardListView? = micView

    fun setMicView(view: MicRewardListView?) {
        micView = view
        QuadeLioManager.receiverPicker = view
    }
}

/** Stand-in for the gift library's banner part (no banner here). */
class DefaultQuadeLioBannerApi : QuadeLioBaseApi()

/** Stand-in for the gift library's expire-bar part (nothing expires here). */
class DefaultQuadeLioTabExpireBarComApi : QuadeLioBaseApi()

/**
 * Stand-in for the gift library's tab part: the page's tabs (with the other registered pages') in a
 * GiftPanelView; the page is attached while the panel shows.
 */
class DefaultQuadeLioTabComApi(private val page: TabPage?) : QuadeLioBaseApi() {
    private var holder: FrameLayout? = null

    override fun createView(context: Context?): View? = context?.let { FrameLayout(it).also { v -> holder = v } }

    override fun onAttach(context: Context?, existingView: View?, parent: View?, fragmentManager: FragmentManager) {
        page?.onTabAttach()
        val holder = holder ?: return
        holder.addView(GiftPanelView(holder.context, fragmentManager, TabPage.tabs()))
    }

    override fun onDetach() {
        holder?.removeAllViews()
        page?.onTabDetach()
    }
}

/** Stand-in for the gift library's panel builder: the parts a panel is made of, in order. */
object LivePublishBridge {
    class ConditionBuilder {
        val parts = mutableListOf<QuadeLioBaseApi>()

        fun add(part: QuadeLioBaseApi): ConditionBuilder = apply { parts.add(part) }
    }
}
