/*
 * Decides whether a live type and video flag are supported, and whether the start uses seats only,
 * via a shared singleton.
 */
package com.yy.dreamer.zensatra.live;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.dreamer.plugin.liveanchorapi.LiveType;

public final class LantaRenLiveChannelPolicy {
    public static final LantaRenLiveChannelPolicy instance = new LantaRenLiveChannelPolicy();

    private LantaRenLiveChannelPolicy() {
    }

    public final boolean supports(LiveType liveType, boolean video) {
        LogInjectManager.info("Inject_LantaRenLiveChannelPolicy", "supports", liveType, video);
        // This returns false only when video is true and the type is VIDEO. For example, (VIDEO,
        // false) gives true.
        return !video || liveType != LiveType.VIDEO;
    }

    public final boolean shouldUseSeatOnlyStart(LiveType liveType, boolean video) {
        LogInjectManager.info("Inject_LantaRenLiveChannelPolicy", "shouldUseSeatOnlyStart", liveType, video);
        // This is the exact complement of supports for the same arguments.
        return video && liveType == LiveType.VIDEO;
    }

    public final int seatOrderForSeatOnlyStart() {
        LogInjectManager.info("Inject_LantaRenLiveChannelPolicy", "seatOrderForSeatOnlyStart");
        // Always returns 1.
        return 1;
    }
}
