package com.yy.dreamer.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Stand-in for the host's web window fragment: a WebView that loads the page of the argument
 * "yyweburl", and a state line (tips and button text) that the page's failures show.
 */
open class WebViewFragment : Fragment() {
    var webView: WebView? = null
        private set
    var stateView: TextView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        webView = WebView(inflater.context).also { root.addView(it) }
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
