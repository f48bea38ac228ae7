package com.yy.dreamer.webview

/** Stand-in for the host web window's settings: its height share and navigation bar style. */
data class WebViewParams(
    val height: Float = 1f,
    val navigationBarColor: String? = null,
    val navigationTextSize: Float = 0f
)
