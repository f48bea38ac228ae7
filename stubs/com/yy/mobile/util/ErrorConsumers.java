package com.yy.mobile.util;

import com.yy.mobile.util.log.Logger;

import io.reactivex.functions.Consumer;

/** Stand-in for the host's Rx error consumers: log the error under the tag. */
public final class ErrorConsumers {
    private ErrorConsumers() {
    }

    public static Consumer<Throwable> create(String tag) {
        return e -> Logger.error(tag, "error", e);
    }
}
