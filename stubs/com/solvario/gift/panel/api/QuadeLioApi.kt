/*
 * Passes the panel part's attach, detach, tab and gift calls on to the bottom container set by
 * initBottomWrapper; until one is set, attach only keeps the context and the other calls do
 * nothing.
 */
package com.solvario.gift.panel.api

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.QuadeLioBaseApi
import com.solvario.giftlib.uiwrapper.QuadeLioComponent
import com.solvario.giftlib.uiwrapper.QuadeLioManager
import com.solvario.giftlib.uiwrapper.bottom.BottomOperator
import giftbottom.GiftBottomContainer

/**
 * Stand-in for the gift library's (not served) bottom-bar part: its view (getView) and bar,
 * which hears the panel's tab and gift; the send button calls onSendGift.
 */
abstract class QuadeLioApi : QuadeLioBaseApi(), BottomOperator {
    private var hostContext: Context? = null
    private var bottom: GiftBottomContainer? = null

    open fun attach(context: Context?, view: View?, bottomView: View?, fragmentManager: FragmentManager) {
        hostContext = context
    }

    open fun getView(context: Context?): View? = null

    override fun createView(context: Context?): View? = getView(context)

    override fun onAttach(context: Context?, existingView: View?, parent: View?, fragmentManager: FragmentManager) {
        attach(context, existingView, parent, fragmentManager)
        bottom?.onAttach()
    }

    override fun onDetach() {
        bottom?.onDetach()
    }

    override fun onSelectedGift(info: GiftShowInfo) {
        bottom?.onSelectedGift(info)
    }

    override fun onTabChanged(tabEnum: GiftTabEnum) {
        bottom?.onTabChanged(tabEnum)
    }

    fun getHostFragment(): QuadeLioComponent.Companion.FROM = QuadeLioManager.from

    fun getHostContext(): Context? = hostContext

    fun initBottomWrapper(container: GiftBottomContainer) {
        bottom = container
    }
}
