/*
 * Supplies the two pages of the package panel to a view pager. Position 0 builds a gift package
 * page and any other position builds a skill card page. Each built fragment is remembered by its
 * position, so getFragment can hand it back later.
 */
package com.yy.dreamer.zensatra.core.gift

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.page.QuadeLioPageFragment
import com.solvario.gifttab.packagecard.SkillCardPackageFragment
import com.solvario.gifttab.packagetab.GiftPackagePageFragment
import com.yy.mobile.plugin.fennero.ui.components.roomtagselector.FixedFragmentStatePagerAdapterCompact

class PackagePagerAdapter(fm: FragmentManager) : FixedFragmentStatePagerAdapterCompact(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The page count comes from this list, so its size sets how many pages the pager shows.
     */
    private val titles = mutableListOf("礼物", "互动")

    /**
     * Holds the last fragment built for each position, replaced whenever getItem rebuilds it;
     * getFragment returns null for a position not built yet.
     */
    private val fragments = mutableMapOf<Int, Any>()

    fun getFragment(position: Int) = fragments[position] as QuadeLioPageFragment?

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        // Every position past 0 falls to the skill card page, so with two titles each page kind
        // appears once.
        val fragment = if (position == 0) {
            GiftPackagePageFragment.newInstance(GiftTabEnum.Package)
        } else {
            SkillCardPackageFragment.newInstance(GiftTabEnum.PackageCard)
        }
        fragments[position] = fragment
        return fragment
    }
}
