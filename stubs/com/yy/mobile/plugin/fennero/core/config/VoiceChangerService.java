package com.yy.mobile.plugin.fennero.core.config;

import com.duowan.mobile.dispatcher.model.LayoutConfig;
import com.duowan.mobile.dispatcher.model.RoomDisplayType;

/**
 * Stand-in for the host's room config service: the display type of a room is the one its
 * LayoutConfig carries; no config is NONE.
 */
public final class VoiceChangerService {
    private VoiceChangerService() {
    }

    public static RoomDisplayType getRoomDisplayType(int roomId, LayoutConfig config) {
        return config == null ? RoomDisplayType.NONE : config.getDisplayType();
    }
}
