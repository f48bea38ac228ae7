package com.yy.dreamer.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.yy.common.javascript.HafWebDialogParams
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's web container launcher: the host shows the page in a web dialog with the
 * given settings; here the page is handed to the system as a view intent.
 */
object WebViewLauncher {
    @JvmStatic
    fun openWebDialog(context: Context, url: String, params: HafWebDialogParams) {
        Logger.info("WebViewLauncher", "openWebDialog ratio=${params.ratio} $url")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
