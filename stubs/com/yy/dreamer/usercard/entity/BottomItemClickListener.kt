package com.yy.dreamer.usercard.entity

/** Stand-in for the host user card's bottom-entry click listener. */
interface BottomItemClickListener {
    fun onClick()
}
