package servicelocator;

import com.yy.android.sniper.api.darts.DartsApi;

/**
 * Stand-in for the host's service look-up (imported under several scrambled packages): the
 * implementation registered for the interface (through Darts), or null.
 */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static <T> T get(Class<T> cls) {
        return DartsApi.getDartsNullable(cls);
    }

    public static <T> T getService(Class<T> cls) {
        return DartsApi.getDartsNullable(cls);
    }

    public static <T> T getCore(Class<T> cls) {
        return DartsApi.getDartsNullable(cls);
    }
}
