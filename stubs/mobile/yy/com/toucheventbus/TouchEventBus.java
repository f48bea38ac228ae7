package mobile.yy.com.toucheventbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's room touch bus: one handler per handler class, made on first use; the
 * host hands each touch of the room to the handlers.
 */
public final class TouchEventBus {
    private static final Map<Class<?>, ToastUtil<?, ?>> HANDLERS = new ConcurrentHashMap<>();

    private TouchEventBus() {
    }

    @SuppressWarnings("unchecked")
    public static <H extends ToastUtil<?, ?>> H get(Class<H> cls) {
        return (H) HANDLERS.computeIfAbsent(cls, c -> {
            try {
                return (ToastUtil<?, ?>) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Hands a touch of the room to every handler. */
    @SuppressWarnings("unchecked")
    public static void dispatch(Object event) {
        for (ToastUtil<?, ?> handler : HANDLERS.values()) {
            ((ToastUtil<Object, Object>) handler).dispatch(event);
        }
    }
}
