package com.yy.dreamer.webview

import android.content.Context
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's web container, which can't be had: a launch is logged and kept as the
 * last page opened.
 */
object WebViewLauncher {
    @Volatile
    var lastUrl: String? = null
        private set

    @JvmStatic
    fun launch(context: Context?, url: String, webViewParams: WebViewParams? = null) {
        lastUrl = url
        Logger.info("WebViewLauncher", "launch $url $webViewParams")
    }
}
