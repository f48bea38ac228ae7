/*
 * Declares a lookup from a user id to a seat's view, which may be null.
 */
package app.obnozo;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface SeatFinder {

    @Nullable
    View findSeatByUid(long uid);

}
