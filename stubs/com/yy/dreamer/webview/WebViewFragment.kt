package com.yy.dreamer.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.yy.mobile.ui.widget.BaseFragment
import webclient.WebClientProxy

/**
 * Stand-in for the host's web window fragment: a SafeWebView that loads the page of the argument
 * "yyweburl" (or of loadUrl), tells the page-load listener of its loads (isPageLoaded once one has
 * finished), and a state line (tips and button text) that the page's failures show.
 */
open class WebViewFragment : BaseFragment() {
    var webView: WebView? = null
        private set
    var stateView: TextView? = null
        private set
    var isPageLoaded = false
        private set
    private var clientProxy: WebClientProxy? = null

    fun setIsCanRefresh(canRefresh: Boolean) = Unit

    fun setIClientProxy(proxy: WebClientProxy?) {
        clientProxy = proxy
    }

    fun loadUrl(url: String) {
        isPageLoaded = false
        webView?.loadUrl(url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        webView = SafeWebView(inflater.context).also { root.addView(it) }
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                clientProxy?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                isPageLoaded = true
                clientProxy?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                clientProxy?.onReceivedError(view, error?.errorCode ?: -1, error?.description?.toString(), request?.url?.toString())
            }
        }
        stateView = TextView(inflater.context).apply { visibility = View.GONE }.also { root.addView(it) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getString("yyweburl")?.let { webView?.loadUrl(it) }
    }

    open fun showStateViewWithButton(resId: Int, tips: String?, buttonText: String?, backgroundRes: Int) {
        showStateViewWithButtonBase(resId, tips, buttonText)
    }

    fun showStateViewWithButtonBase(resId: Int, tips: String?, buttonText: String?) {
        stateView?.apply {
            text = listOfNotNull(tips, buttonText).joinToString(" ")
            visibility = View.VISIBLE
        }
    }
}
