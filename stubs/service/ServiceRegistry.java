package service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host app's service registry (imported by the KTV library as service.,
 * services., registry. and core.ServiceRegistry): the host registers an implementation under its
 * interface, and a look-up returns it, or null when none is registered.
 */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static <T> void register(Class<T> api, T impl) {
        if (impl == null) {
            SERVICES.remove(api);
        } else {
            SERVICES.put(api, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> api) {
        return (T) SERVICES.get(api);
    }

    public static <T> T get(Class<T> api) {
        return getService(api);
    }
}
