package mobile.yy.com.toucheventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's touch-event handler base (TouchEventBus): the targets registered with a
 * handler get each touch of the room through onTouch.
 */
public abstract class ToastUtil<T, E> {
    private final List<T> targets = new CopyOnWriteArrayList<>();

    public abstract String getHandlerName();

    public boolean onTouch(T target, E event, boolean intercepted) {
        return false;
    }

    public boolean forceMonitor() {
        return false;
    }

    public void register(T target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void unregister(T target) {
        targets.remove(target);
    }

    /** Hands one touch to every registered target. */
    public void dispatch(E event) {
        for (T target : targets) {
            onTouch(target, event, false);
        }
    }
}
