/*
 * Callback that receives new data on the UI thread, with a Kotlin no-argument function passed
 * alongside.
 */
package com.yy.dreamer.zensatra.effect;

import androidx.annotation.UiThread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface GetNewDataCallback {
    @UiThread
    void onGetNewData(Object data, @NotNull Function0<Unit> descFinish);
}
