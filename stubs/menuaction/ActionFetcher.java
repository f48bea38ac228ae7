package menuaction;

import java.util.List;

/**
 * Stand-in for the host's "more" menu fetcher contract: the menu sheet asks a room's fetcher for
 * the rows that come back later through a callback (rows two and three).
 */
public interface ActionFetcher {
    /** Told the entries of a row (null or empty: no row). */
    interface ResultCallback {
        void onResult(List<BaseMenuAction> list);
    }
}
