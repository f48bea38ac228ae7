package com.bratevik.api.utils;

/** Stand-in for the host app's small collection/string helpers. */
public final class FP {
    private FP() {
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(java.util.Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
