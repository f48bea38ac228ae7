package com.yy.dreamer.webview

/** Stand-in for the host web container's listener of a page (hide, back, refresh). */
interface WebViewListener {
    fun hideWebView()
    fun disableBack(): Boolean?
    fun delegateRefreshEable(b: Boolean?)
}
