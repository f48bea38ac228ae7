package com.yy.dreamer.zensatra.live;

import samescreenpk.SameScreenPkSnapshot;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public abstract class LantaRenLiveBizImplKt {
    /**
     * A null snapshot gives false. Otherwise both same-screen PK and audio forwarding must be on.
     */
    public static final boolean shouldForwardAudio(SameScreenPkSnapshot snapshot) {
        LogInjectManager.info("Inject_LantaRenLiveBizImplKt", "shouldForwardAudio", snapshot);
        return snapshot != null && (snapshot.isSameScreenPk() && snapshot.isAudioForwardEnabled());
    }
}
