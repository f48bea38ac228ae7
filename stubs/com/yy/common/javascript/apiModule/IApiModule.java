package com.yy.common.javascript.apiModule;

/** Stand-in for the host web bridge's module type; only its callback to the page is named. */
public interface IApiModule {
    interface ApiCallback {
        /** Hands the answer (a JS expression, e.g. a quoted JSON text) back to the page. */
        void invokeCallback(String result);
    }
}
