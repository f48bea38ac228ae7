package com.yy.mobile.plugin.fennero.video.helper;

import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.liveinfo.AudienceLiveInfo;

import java.util.List;

import tv.athena.live.streamaudience.model.LiveInfo;

/**
 * Stand-in for the host watch-live module's stream helper (scrambled name): the uid and channel of
 * the first live stream being watched (0 when none).
 */
public final class RoomDetailInfoEvent {
    private RoomDetailInfoEvent() {
    }

    private static LiveInfo first() {
        List<LiveInfo> infos = AudienceLiveInfo.getInstance().getLiveInfos();
        return infos.isEmpty() ? null : infos.get(0);
    }

    public static long getUid() {
        LiveInfo info = first();
        return info == null ? 0L : info.getUid();
    }

    public static long getSid() {
        LiveInfo info = first();
        return info == null ? 0L : info.getSid();
    }
}
