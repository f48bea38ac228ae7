package webclient

import android.graphics.Bitmap
import android.webkit.WebView

/** Stand-in for the host web window's page-load listener: started, finished, failed. */
interface WebClientProxy {
    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?)
    fun onPageFinished(webView: WebView?, url: String?)
    fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
