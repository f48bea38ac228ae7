package com.zalnelor.ktvui.ktvstateview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The hot-song list of the idle panel; its layout manager lays out and scrolls the rows. */
class FixedWidthRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle)
