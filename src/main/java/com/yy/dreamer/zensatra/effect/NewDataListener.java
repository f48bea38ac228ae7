/*
 * Callback that receives new data on the UI thread together with a Function0 the receiver can
 * invoke.
 */
package com.yy.dreamer.zensatra.effect;

import androidx.annotation.UiThread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface NewDataListener {
    @UiThread
    void onGetNewData(Object obj, @NotNull Function0<Unit> par);
}
