package com.yy.dreamer.webview

/** Stand-in for the host web container's page-error handler. */
class WebViewErrorHandler
