/*
 * A WebView subclass that records the last page URL passed to loadUrl, turns network images back
 * on before every load, and answers the text-editor check with true when the platform check
 * throws.
 */
package com.zalnelor.ktvweb

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import io.reactivex.disposables.CompositeDisposable
import elvolio.ElvoLio

class KtvWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    var originUrl: String? = null
        private set

    override fun loadUrl(url: String) {
        settings.blockNetworkImage = false
        // A javascript: URL runs script in the current page, so it leaves originUrl pointing at
        // the page itself.
        if (!url.startsWith("javascript:")) originUrl = url
        super.loadUrl(url)
    }


    private val disposables = CompositeDisposable()
    private val tag = "KtvWebView"

    private val lifecycleObserver = WebViewLifecycleObserver()

    override fun onCheckIsTextEditor(): Boolean {
        return try {
            super.onCheckIsTextEditor()
        } catch (e: Throwable) {
            ElvoLio.i(tag, "onCheckIsTextEditor $e")
            true
        }
    }
}
