package com.yy.mobile.plugin.fennero.ui.widget

/** Stand-in for the host's seat-control button model: label, icon, text colour and badge count. */
data class OperaControlModel(
    val text: String,
    val iconId: Int,
    val textColor: Int,
    val prompt: Int = 0
)
