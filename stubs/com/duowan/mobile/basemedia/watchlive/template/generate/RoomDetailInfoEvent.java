package com.duowan.mobile.basemedia.watchlive.template.generate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host template's components maker: it holds the component-set factories of the
 * room and tells its listener (the ComponentRoot) when the set changes. add/remove and
 * addFactory/removeFactory are the two spellings callers use.
 */
public class RoomDetailInfoEvent {
    public interface Listener {
        void onFactoriesChanged();
    }

    private final List<EffectSeatInfo> factories = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void add(EffectSeatInfo factory) {
        if (!factories.contains(factory)) {
            factories.add(factory);
        }
        changed();
    }

    public void remove(EffectSeatInfo factory) {
        factories.remove(factory);
        changed();
    }

    public void addFactory(EffectSeatInfo factory) {
        add(factory);
    }

    public void removeFactory(EffectSeatInfo factory) {
        remove(factory);
    }

    public List<EffectSeatInfo> getFactories() {
        return new ArrayList<>(factories);
    }

    private void changed() {
        if (listener != null) {
            listener.onFactoriesChanged();
        }
    }
}
