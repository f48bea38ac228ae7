package com.solvario.giftlib.core.page

import android.view.View
import androidx.fragment.app.Fragment
import com.jakewharton.rxrelay2.StoreHolder
import com.solvario.giftlib.core.bean.GiftShowInfo

/** Stand-in for the gift library's (not served) panel page, as the panel drives it. */
interface GiftPage {
    fun reactCacheView()
    fun isDataEmpty(): Boolean
    fun getLorroViaViewObserver(pageIndex: Int, giftIndex: Int): StoreHolder<View>?
    fun currentGiftList(): MutableList<*>?
    fun getFragment(): Fragment
    fun getCurSelectedGiftInfo(): GiftShowInfo?
    fun onShow(selectedGiftId: Long, countDownStartTime: String?)
    fun onSelectedTab(selectedGiftId: Long, countDownStartTime: String?)
    fun onQuadeLioShow(firstTabIndex: Int) {
    }
}
