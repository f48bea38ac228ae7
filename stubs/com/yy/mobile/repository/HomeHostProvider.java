package com.yy.mobile.repository;

/**
 * Stand-in for the host's home-server host setting: the room server's base URL on this machine
 * (roomserver.RoomServer, or the setting room.server.url). Callers reach it as getInstance(),
 * get() and instance(), and read getHost() or host.
 */
public final class HomeHostProvider extends HostProvider {
    private static final HomeHostProvider INSTANCE = new HomeHostProvider();

    public HomeHostProvider() {
    }

    public static HomeHostProvider getInstance() {
        return INSTANCE;
    }

    public static HomeHostProvider get() {
        return INSTANCE;
    }

    public static HomeHostProvider instance() {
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
