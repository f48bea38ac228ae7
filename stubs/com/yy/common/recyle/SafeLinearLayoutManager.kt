package com.yy.common.recyle

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** Stand-in for the host's linear layout manager (the host's guards against its own list bugs). */
open class SafeLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
