package com.yy.dreamer.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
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

    /** The page in a web window of the activity (height share and bar style from params). */
    @JvmStatic
    fun launch(activity: Activity?, url: String, params: WebViewParams? = null, extra: Bundle? = null) {
        Logger.info("WebViewLauncher", "launch height=${params?.height} $url")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        extra?.let { intent.putExtras(it) }
        params?.let { intent.putExtra("height", it.height) }
        activity?.startActivity(intent)
    }
}
