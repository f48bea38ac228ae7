package com.solvario.gifttab.packagecard

import android.os.Bundle
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.page.QuadeLioPageFragment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the gift library's (not served) skill-card package page: the skill cards in the
 * signed-in user's package, as the library holds them in memory.
 */
class SkillCardPackageFragment : QuadeLioPageFragment() {

    override fun gifts(): List<GiftShowInfo> = cards.toList()

    companion object {
        @JvmField
        val cards = CopyOnWriteArrayList<GiftShowInfo>()

        @JvmStatic
        fun newInstance(tab: GiftTabEnum) = SkillCardPackageFragment().apply {
            arguments = Bundle().apply { putString(ARG_TAB, tab.name) }
        }
    }
}
