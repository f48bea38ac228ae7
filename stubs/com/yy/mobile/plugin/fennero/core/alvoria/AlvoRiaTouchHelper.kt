package com.yy.mobile.plugin.fennero.core.alvoria

import com.yy.mobile.plugin.fennero.ui.touch.BlockTouchLayout
import java.util.Collections
import java.util.WeakHashMap

/** Stand-in for the host's room touch helper: the touch-blocking layers of the room's panels. */
object AlvoRiaTouchHelper {
    private val layouts = Collections.newSetFromMap(WeakHashMap<BlockTouchLayout, Boolean>())

    @JvmStatic
    fun addBlockTouchLayout(layout: BlockTouchLayout?) {
        layout?.let { layouts.add(it) }
    }

    @JvmStatic
    fun blockTouchLayouts(): Set<BlockTouchLayout> = layouts.toSet()
}
