package com.yy.dreamer.webview

/** Stand-in for the host's half-screen web window parameters. */
data class WebViewParams(val customHeight: Float = 0f, val customYOffset: Float = 0f)
