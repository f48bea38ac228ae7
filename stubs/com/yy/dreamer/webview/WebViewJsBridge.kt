package com.yy.dreamer.webview

/** Stand-in for the host web container's JS bridge: it hands a page's module calls to the modules. */
class WebViewJsBridge
