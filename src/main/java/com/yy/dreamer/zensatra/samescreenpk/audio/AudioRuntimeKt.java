package com.yy.dreamer.zensatra.samescreenpk.audio;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public abstract class AudioRuntimeKt {
    // Keeps bit 2 when the media type is 2 and sets bit 1 when enabled
    public static final int expectedForwardMediaType(int mediaType, boolean enabled) {
        LogInjectManager.info("Inject_SameScreenPkAudioRuntimeKt", new Object[]{"expectedForwardMediaType", Integer.valueOf(mediaType), Boolean.valueOf(enabled)});
        // Examples: (2, true) gives 3, (2, false) gives 2, (5, true) gives 1.
        return (mediaType == 2 ? 2 : 0) | (enabled ? 1 : 0);

    }
}
