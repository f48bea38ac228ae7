/*
 * Lets callers look up a user's seat View by uid; the result may be null.
 */
package app.zensatra.seatapi;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface SeatFinder {
    /**
     * [pc]根据uid找到麦位
     **/
    @Nullable
    View findSeatByUid(long uid);
}
