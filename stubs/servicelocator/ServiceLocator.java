package servicelocator;

import com.yy.android.sniper.api.darts.DartsApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host app's service look-up, which the tree reaches under several spellings
 * (get, getService, getCore, getApi): the implementation that the host or the plug-in registered
 * here, else the one that a registered Darts factory maps, else null.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> api, T impl) {
        SERVICES.put(api, impl);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        Object impl = SERVICES.get(api);
        return impl != null ? (T) impl : DartsApi.getDartsNullable(api);
    }

    public static <T> T getService(Class<T> api) {
        return get(api);
    }

    public static <T> T getCore(Class<T> api) {
        return get(api);
    }

    public static <T> T getApi(Class<T> api) {
        return get(api);
    }

    public static <T> T service(Class<T> api) {
        return get(api);
    }
}
