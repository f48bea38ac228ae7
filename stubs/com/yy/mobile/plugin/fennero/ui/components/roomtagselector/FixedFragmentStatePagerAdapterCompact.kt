package com.yy.mobile.plugin.fennero.ui.components.roomtagselector

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** Stand-in for the host's fragment pager adapter base (AndroidX's state pager adapter). */
abstract class FixedFragmentStatePagerAdapterCompact(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior)
