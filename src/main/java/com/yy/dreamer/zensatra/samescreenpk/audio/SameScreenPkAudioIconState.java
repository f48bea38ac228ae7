/*
 * Immutable snapshot of four flags for the audio icon: visible, audible, operable and pending. The
 * getters log each read under the icon-state tag, while toString, equals and hashCode read the
 * fields directly. equals compares the flags in declaration order and returns at the first
 * difference, so two states are equal exactly when every flag matches.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SameScreenPkAudioIconState {
    private final boolean visible;
    private final boolean audible;
    private final boolean operable;
    private final boolean pending;

    public SameScreenPkAudioIconState(final boolean visible, final boolean audible, final boolean operable, final boolean pending) {
        this.visible = visible;
        this.audible = audible;
        this.operable = operable;
        this.pending = pending;
    }

    public final boolean getAudible() {
        LogInjectManager.info("Inject_SameScreenPkAudioIconState", new Object[]{"getAudible"});
        return this.audible;
    }

    public final boolean getOperable() {
        LogInjectManager.info("Inject_SameScreenPkAudioIconState", new Object[]{"getOperable"});
        return this.operable;
    }

    public final boolean getPending() {
        LogInjectManager.info("Inject_SameScreenPkAudioIconState", new Object[]{"getPending"});
        return this.pending;
    }

    public final boolean getVisible() {
        LogInjectManager.info("Inject_SameScreenPkAudioIconState", new Object[]{"getVisible"});
        return this.visible;
    }


    @NotNull
    @Override
    public String toString() {
        return "SameScreenPkAudioIconState(visible=" + this.visible + ", audible=" + this.audible + ", operable=" + this.operable + ", pending=" + this.pending + ")";
    }

    // Each flag contributes 1 or 0
    @Override
    public int hashCode() {
        // The result ranges from 0 to 31^3+31^2+31+1 = 30784, and each of the 16 flag combinations
        // gets its own hash. For example, visible and pending alone give 1*29791+1 = 29792.
        int result = this.visible ? 1 : 0;
        result = result * 31 + (this.audible ? 1 : 0);
        result = result * 31 + (this.operable ? 1 : 0);
        result = result * 31 + (this.pending ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // A null argument fails instanceof and returns false.
        if (!(other instanceof SameScreenPkAudioIconState)) {
            return false;
        }
        SameScreenPkAudioIconState that = (SameScreenPkAudioIconState) other;
        if (this.visible != that.visible) {
            return false;
        }
        if (this.audible != that.audible) {
            return false;
        }
        if (this.operable != that.operable) {
            return false;
        }
        if (this.pending != that.pending) {
            return false;
        }
        return true;
    }
}
