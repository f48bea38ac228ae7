/*
 * A gift tab for the package panel, tagged with the Package tab kind and the PACKAGE gift type.
 */
package com.yy.dreamer.zensatra.core.gift

import androidx.annotation.DrawableRes
import com.solvario.giftlib.core.bean.GiftTab
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.bean.GiftType
import com.solvario.giftlib.core.page.GiftPage

class GiftPackageTabData(name: String, order: Int, @DrawableRes iconRes: Int, @DrawableRes selectedIconRes: Int) :
    GiftTab(GiftTabEnum.Package, GiftType.PACKAGE, name, order, iconRes, selectedIconRes) {
    override fun getPageFragment(): GiftPage {
        return mPackageFragment
    }

    /**
     * Built on the first getPageFragment call and then reused, so every call returns the same
     * fragment instance.
     */
    private val mPackageFragment by lazy {
        return@lazy GiftPackagerPagerFragment()
    }
}
