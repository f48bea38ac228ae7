package com.yy.dreamer.webview

import android.content.Context
import android.webkit.WebView

/** Stand-in for the host web container's page helper (its loading view and gravity). */
class WebViewHelper(val webView: WebView, val context: Context, val loadingView: Any?, val gravity: Int)
