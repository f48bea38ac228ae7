/*
 * Side-effect-free decision helpers for the audio switch, each of which logs its arguments before
 * returning.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public abstract class AudioPolicyKt {
    /**
     * True only when preUid is positive and equals uid. For example, (5, 5) gives true, (5, 6)
     * gives false, and (0, 0) gives false because preUid must be above 0.
     */
    public static final boolean canOperateAudioSwitch(long preUid, long uid) {
        LogInjectManager.info("Inject_SameScreenPkAudioPolicyKt", new Object[]{"canOperateAudioSwitch", Long.valueOf(preUid), Long.valueOf(uid)});
        return preUid > 0 && preUid == uid;

    }

    /**
     * Enabled maps to 0 and disabled maps to 1.
     */
    public static final int nextSettingValue(boolean enabled) {
        LogInjectManager.info("Inject_SameScreenPkAudioPolicyKt", new Object[]{"nextSettingValue", Boolean.valueOf(enabled)});
        return enabled ? 0 : 1;

    }

    /**
     * Forwarding needs both flags; for example, (true, false) gives false.
     */
    public static final boolean shouldForwardAudio(boolean enabled, boolean allowed) {
        LogInjectManager.info("Inject_SameScreenPkAudioPolicyKt", new Object[]{"shouldForwardAudio", Boolean.valueOf(enabled), Boolean.valueOf(allowed)});
        return enabled && allowed;

    }
}
