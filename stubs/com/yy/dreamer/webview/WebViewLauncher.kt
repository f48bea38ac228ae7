package com.yy.dreamer.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.yy.common.javascript.HafWebDialogParams
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's web container, which can't be had: each page opened is logged and kept
 * as the last page; a web dialog's page, or a page launched from an activity, is handed to the
 * system as a view intent (with the window's height share and the caller's extras).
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

    /** The page in a web window of the activity (height share and bar style from params). */
    @JvmStatic
    fun launch(activity: Activity?, url: String, params: WebViewParams? = null, extra: Bundle? = null) {
        lastUrl = url
        Logger.info("WebViewLauncher", "launch height=${params?.height} $url")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        extra?.let { intent.putExtras(it) }
        params?.let { intent.putExtra("height", it.height) }
        activity?.startActivity(intent)
    }

    @JvmStatic
    fun openWebDialog(context: Context, url: String, params: HafWebDialogParams) {
        lastUrl = url
        Logger.info("WebViewLauncher", "openWebDialog ratio=${params.ratio} $url")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
