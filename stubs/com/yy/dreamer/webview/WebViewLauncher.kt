package com.yy.dreamer.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.yy.common.javascript.HafWebDialogParams
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's web container, which can't be had: a launch is logged and kept as the
 * last page opened; a web dialog's page is handed to the system as a view intent.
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

    @JvmStatic
    fun openWebDialog(context: Context, url: String, params: HafWebDialogParams) {
        lastUrl = url
        Logger.info("WebViewLauncher", "openWebDialog ratio=${params.ratio} $url")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
