package com.yy.mobile.plugin.fennero.ui.components.pendant

/** Stand-in for the host's top-pendant item: one pendant (id, priority) and the item sizes in px. */
class LTPendantItem(val id: String, val priority: Int) {
    companion object {
        const val itemWidth = 120
        const val itemMargin = 12
        const val expandWidth = 360
    }
}
