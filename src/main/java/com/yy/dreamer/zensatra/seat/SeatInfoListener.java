/*
 * Callback for a seat's info arriving, with its original index, a possibly null SeatWrapper, and
 * the top and sid values.
 */
package com.yy.dreamer.zensatra.seat;

import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper;

import org.jetbrains.annotations.Nullable;

public interface SeatInfoListener {
    void onSeatInfoReceive(int originIndex,
                           @Nullable SeatWrapper seatWrapper, long top, long sid);
}
