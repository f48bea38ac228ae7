package com.yy.dreamer.webview

/**
 * Stand-in for the host web window's settings: a half-screen window's custom height and offset, or
 * its height share and navigation bar style.
 */
data class WebViewParams(
    val customHeight: Float = 0f,
    val customYOffset: Float = 0f,
    val height: Float = 1f,
    val navigationBarColor: String? = null,
    val navigationTextSize: Float = 0f
)
