package com.yy.mobile.plugin.fennero.ui.components.toppendant

/** Stand-in for the host's top-pendant sides. */
enum class TopPendantType {
    LeftTopPendant, RightTopPendant
}
