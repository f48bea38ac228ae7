package com.yy.common.javascript.apiModule;

import android.webkit.WebView;

/**
 * Stand-in for the host web container's JS module: the page calls a method of the module by name
 * with its data, and gets the returned JSON (and, if it passed one, a callback).
 */
public interface IApiModule {
    interface ApiCallback {
        void invokeCallback(String result);
    }

    String invoke(String method, String data, ApiCallback callback, WebView webView);

    String moduleName();

    void release();
}
