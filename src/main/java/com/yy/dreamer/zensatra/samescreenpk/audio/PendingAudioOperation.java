/*
 * Immutable pair of an expected audio switch value and a start time in milliseconds. Only
 * expectedValue has a getter, which logs each read; startedAtMs is reached only through toString,
 * equals and hashCode. Two instances are equal only when both fields match.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PendingAudioOperation {
    private final int expectedValue;
    private final long startedAtMs;

    public PendingAudioOperation(final int expectedValue, final long startedAtMs) {
        this.expectedValue = expectedValue;
        this.startedAtMs = startedAtMs;
    }

    public final int getExpectedValue() {
        LogInjectManager.info("Inject_PendingAudioOperation", new Object[]{"getExpectedValue"});
        return this.expectedValue;
    }


    @NotNull
    @Override
    public String toString() {
        return "PendingAudioOperation(expectedValue=" + this.expectedValue + ", startedAtMs=" + this.startedAtMs + ")";
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high 32 bits into the low ones, and that fold adds nothing for
        // small values. For example, expectedValue=1 and startedAtMs=1000 give 1*31+1000 = 1031.
        int result = Integer.hashCode(this.expectedValue);
        result = result * 31 + Long.hashCode(this.startedAtMs);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PendingAudioOperation)) {
            return false;
        }
        PendingAudioOperation that = (PendingAudioOperation) other;
        if (this.expectedValue != that.expectedValue) {
            return false;
        }
        if (this.startedAtMs != that.startedAtMs) {
            return false;
        }
        return true;
    }
}
