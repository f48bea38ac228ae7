package com.solvario.gifttab.packagetab

import android.os.Bundle
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.page.QuadeLioPageFragment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the gift library's (not served) package page: the gifts in the signed-in user's
 * package (bag), as the library holds them in memory. Nothing is bought here: the bag holds only
 * what was given.
 */
class GiftPackagePageFragment : QuadeLioPageFragment() {

    override fun gifts(): List<GiftShowInfo> = bag.toList()

    companion object {
        /** The user's package gifts. */
        @JvmField
        val bag = CopyOnWriteArrayList<GiftShowInfo>()

        @JvmStatic
        fun newInstance(tab: GiftTabEnum) = GiftPackagePageFragment().apply {
            arguments = Bundle().apply { putString(ARG_TAB, tab.name) }
        }
    }
}
