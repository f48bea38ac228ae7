package com.duowan.mobile.dispatcher.model.repo;

/**
 * Stand-in for the host's activity-server host setting: the room server's base URL on this
 * machine (roomserver.RoomServer, or the setting room.server.url).
 */
public final class HdHostProvider extends com.yy.mobile.repository.HostProvider {
    private static final HdHostProvider INSTANCE = new HdHostProvider();

    public static HdHostProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String getHost() {
        return roomserver.RoomServer.INSTANCE.baseUrl();
    }

    @Override
    public String getDevelopHost() {
        return getHost();
    }

    @Override
    public String getPreHost() {
        return getHost();
    }

    @Override
    public String getProductHost() {
        return getHost();
    }
}
