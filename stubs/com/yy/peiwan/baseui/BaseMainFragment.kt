package com.yy.peiwan.baseui

import androidx.fragment.app.Fragment

/** Stand-in for the host's fragment base. */
abstract class BaseMainFragment : Fragment()
