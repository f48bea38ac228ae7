package com.bratevik.api.mobile;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host app's message handler: a Handler whose methods marked with
 * {@link MessageHandler} receive the events of that message id (see com.yy.mobile.YYHandlerMgr).
 */
public abstract class YYHandler extends Handler {
    public YYHandler(Looper looper) {
        super(looper);
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }
}
