/*
 * Contract for a view that takes the audio switch state through update, with a result callback,
 * and redraws through refresh.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface AudioControlView {
    void update(long ssid, long preUid,@NotNull AudioSwitchType audioType, int openValue,@NotNull Function2<? super Integer, ? super String, Unit> callback);

    void refresh();
}
