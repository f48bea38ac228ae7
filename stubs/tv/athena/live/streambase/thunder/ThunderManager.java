package tv.athena.live.streambase.thunder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host media engine's event hub: keeps the listeners and delivers the KTV extra
 * data that arrives with a singer's stream to each of them.
 */
public final class ThunderManager {
    private static final ThunderManager INSTANCE = new ThunderManager();
    private final List<AbscThunderEventListener> listeners = new CopyOnWriteArrayList<>();

    private ThunderManager() {
    }

    public static ThunderManager getInstance() {
        return INSTANCE;
    }

    public void addEventListener(AbscThunderEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Called when a singer's stream brings KTV extra data (the network's side of the engine). */
    public void onKtvExtraDataArrived(String extraData, int musicOffset) {
        for (AbscThunderEventListener listener : listeners) {
            listener.onKtvExtraData(extraData, musicOffset);
        }
    }
}
