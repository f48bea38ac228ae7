package com.yy.mobile.plugin.fennero.core.pk;

/** Stand-in for the host PK module's request callback (code 0 = done). */
public interface SeltaLixResultCallback {
    void onResult(int code, String msg);
}
