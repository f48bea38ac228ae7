package com.solvario.giftlib.uiwrapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.duowan.mobile.dispatcher.model.RoomType
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.holder.DefaultQuadeLioViewHolderFactory
import com.solvario.giftlib.uiwrapper.holder.QuadeLioViewHolderFactory
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardListView
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import quadelio.EffectSeatInfo

/** Stand-in for the gift library's (not served) panel entry: where the panel was opened from. */
class QuadeLioComponent {
    companion object {
        enum class FROM { GIFT, FROM_USERINFOCARD, GIFT_OLD_USERCARD }
    }
}

/**
 * Stand-in for the gift library's (not served) panel component: a room component that, when asked
 * to show, lays out the parts its room configures (configCondition) in a column and attaches them;
 * hiding detaches them and empties the panel.
 */
abstract class QuadeLioComponentWrapper : ChannelComponent() {
    private var root: LinearLayout? = null
    private var parts: List<QuadeLioBaseApi> = emptyList()

    abstract fun configCondition(): LivePublishBridge.ConditionBuilder

    open fun getQuadeLioItemViewHolderFactory(): QuadeLioViewHolderFactory = DefaultQuadeLioViewHolderFactory()

    open fun getRoomBizType(): RoomType = RoomType.ROOM_BASE

    open fun onViewCreatedInited() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; root = this }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        QuadeLioManager.panel = this
        onViewCreatedInited()
    }

    override fun onDestroyView() {
        hide()
        if (QuadeLioManager.panel === this) QuadeLioManager.panel = null
        root = null
        super.onDestroyView()
    }

    fun isShowing(): Boolean = parts.isNotEmpty()

    /** Opens the panel for a receiver on a tab, with a gift pre-selected (-1: none). */
    fun showQuadeLio(
        targetUid: Long,
        currentTabIndex: Int,
        currentGiftId: Long,
        currentGiftNumber: String?,
        fromComponent: QuadeLioComponent.Companion.FROM = QuadeLioComponent.Companion.FROM.GIFT,
        callback: (() -> Unit)? = null
    ) {
        val root = root ?: return
        hide()
        QuadeLioManager.from = fromComponent
        QuadeLioManager.targetUid = targetUid
        parts = configCondition().parts.toList()
        parts.forEach { part -> part.createView(requireContext())?.let { root.addView(it) } }
        parts.forEach { it.onAttach(requireContext(), root, root, childFragmentManager) }
        root.post {
            val tab = GiftTabEnum.values().firstOrNull { it.index == currentTabIndex && it.index >= 0 }
            if (tab != null) QuadeLioManager.selectTab(tab)
            picker()?.let { p -> p.micList.firstOrNull { it.uid == targetUid }?.let { p.selectMic(it.micId) } }
        }
        callback?.invoke()
    }

    fun hide() {
        if (parts.isEmpty()) return
        parts.forEach { it.onDetach() }
        parts = emptyList()
        root?.removeAllViews()
        QuadeLioManager.receiverPicker = null
    }

    internal fun dispatchTab(tab: GiftTabEnum) = parts.forEach { it.onTabChanged(tab) }

    internal fun dispatchGift(gift: GiftShowInfo) = parts.forEach { it.onSelectedGift(gift) }

    private fun picker(): MicRewardListView? = QuadeLioManager.receiverPicker

    fun getSelectedGift(): GiftShowInfo? = QuadeLioManager.getSelectedGift()

    fun getCurrentTab(): GiftTabEnum = QuadeLioManager.getSelectedTab() ?: GiftTabEnum.Gift

    fun getTabIndex(tab: GiftTabEnum?): Int = tab?.index ?: 0
}

/**
 * Stand-in for the gift library's (not served) panel state: the panel that shows, its tab, the
 * selected gift and count, and the receivers picked in it.
 */
object QuadeLioManager {
    @Volatile
    var panel: QuadeLioComponentWrapper? = null
    @Volatile
    var receiverPicker: MicRewardListView? = null
    @Volatile
    var from: QuadeLioComponent.Companion.FROM = QuadeLioComponent.Companion.FROM.GIFT
    @Volatile
    var targetUid: Long = 0
    @Volatile
    private var giftNum: Int = 1

    /** The count chosen in the panel. */
    @JvmStatic
    fun setGiftNum(num: Int) {
        giftNum = num
    }

    private fun state(): EffectSeatInfo? = DartsApi.getDartsNullable(EffectSeatInfo::class.java)

    @JvmStatic
    fun hide(callback: (() -> Unit)?) {
        panel?.hide()
        callback?.invoke()
    }

    @JvmStatic
    fun isShow(): Boolean = panel?.isShowing() == true

    @JvmStatic
    fun selectTab(tab: GiftTabEnum) {
        GiftUiWrapper.tab = tab
        state()?.currentTab = tab
        panel?.dispatchTab(tab)
    }

    @JvmStatic
    fun selectGift(gift: GiftShowInfo) {
        state()?.select(gift)
        panel?.dispatchGift(gift)
    }

    @JvmStatic
    fun getSelectedTab(): GiftTabEnum? = GiftUiWrapper.tab

    @JvmStatic
    fun getSelectedGift(): GiftShowInfo? = state()?.selectedGift

    /** The receivers picked in the panel. */
    @JvmStatic
    fun getGiftList(): List<Any> = receiverPicker?.selectAlvoRio ?: emptyList()

    @JvmStatic
    fun getGiftNum(): Int = giftNum
}

/** Stand-in for the gift library's (not served) panel facade as the bottom bar and picker use it. */
object QuadeLioWrapper {
    val instance: QuadeLioWrapper get() = this

    fun currentTab(): GiftTabEnum? = QuadeLioManager.getSelectedTab()

    fun currentGiftInfo(): GiftShowInfo? = QuadeLioManager.getSelectedGift()

    /** The send button's title and width. */
    fun setTabTitle(title: String, width: Int) = GiftUiWrapper.showTip(title, width)

    fun setSupportAllMic(support: Boolean) {
        QuadeLioManager.receiverPicker?.supportAllMic = support
    }
}
