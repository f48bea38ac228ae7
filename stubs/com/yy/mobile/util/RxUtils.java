package com.yy.mobile.util;

import io.reactivex.functions.Consumer;

/** Stand-in for the host's Rx helpers: an error consumer that logs under the tag. */
public final class RxUtils {
    private RxUtils() {
    }

    public static Consumer<Throwable> errorConsumer(String tag) {
        return ErrorConsumers.create(tag);
    }
}
