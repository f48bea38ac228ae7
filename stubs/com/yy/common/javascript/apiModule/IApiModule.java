package com.yy.common.javascript.apiModule;

import android.webkit.WebView;

/**
 * Stand-in for the host web bridge's module type: the page calls a method of the module by name
 * with its data, and gets the returned JSON (and, if it passed one, a callback).
 */
public interface IApiModule {
    interface ApiCallback {
        /** Hands the answer (a JS expression, e.g. a quoted JSON text) back to the page. */
        void invokeCallback(String result);
    }

    String invoke(String method, String data, ApiCallback callback, WebView webView);

    /** A method that a page calls with its web view (the container hands the view in). */
    interface Module {
        String invoke(WebView view, String param, ApiCallback callback);
    }

    String moduleName();

    void release();
}
