package com.yy.mobile.plugin.fennero.core;

import com.yy.android.sniper.api.darts.DartsApi;

/**
 * Stand-in for the host's holder of the current room's kind: what the template manager (Darts)
 * tells of the room (false for all when none is registered).
 */
public final class RoomContextHolder {
    private static final RoomContextHolder INSTANCE = new RoomContextHolder();

    private RoomContextHolder() {
    }

    public static RoomContextHolder getInstance() {
        return INSTANCE;
    }

    private ITemplateManager template() {
        return DartsApi.getDartsNullable(ITemplateManager.class);
    }

    public boolean isUGC() {
        ITemplateManager t = template();
        return t != null && t.isUGC();
    }

    public boolean isKtvRoom() {
        ITemplateManager t = template();
        return t != null && t.isKtvRoom();
    }

    public boolean isUGCLive() {
        ITemplateManager t = template();
        return t != null && t.isUGCLive();
    }

    public boolean isUGCLorleNo5Seat() {
        ITemplateManager t = template();
        return t != null && t.isUGCLorleNo5Seat();
    }
}
