package com.yy.android.sniper.api.darts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's Darts look-up: the host registers each plug-in factory proxy, and a
 * look-up returns the implementation that a registered proxy maps to the interface, or null.
 */
public final class DartsApi {
    private static final Map<Class, Darts> DARTS = new ConcurrentHashMap<>();

    private DartsApi() {
    }

    public static void registerFactory(DartsFactory factory) {
        DARTS.putAll(factory.getDartsMap());
    }

    /** Registers one implementation that no built factory proxy maps yet. */
    public static <T> void register(Class<T> api, Darts darts) {
        DARTS.put(api, darts);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getDartsNullable(Class<T> api) {
        Darts darts = DARTS.get(api);
        return darts == null ? null : (T) darts.getDartsInstance();
    }
}
