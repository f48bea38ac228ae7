package com.duowan.mobile.dispatcher;

import com.duowan.mobile.dispatcher.model.GameCenterInfo;
import com.duowan.mobile.dispatcher.model.GameInfoCast;
import com.duowan.mobile.dispatcher.model.LayoutConfig;
import com.duowan.mobile.dispatcher.model.RoomInfo;
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast;
import com.duowan.mobile.dispatcher.model.RoomSubInfo;
import com.duowan.mobile.dispatcher.schedule.GameTypeScheduler;

import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Stand-in for the host's game-center dispatcher: the current room's layout config (cached, as
 * the host received it or as the plug-in switched it), the game info the game center sent, and
 * the room's game (sub-info; each change also posted as the game-owner event), and the listeners told of each game-info cast (on the main thread). The host sets the layout on
 * joining and on each change (the game-type scheduler is told) and hands in the casts. Callers
 * reach the one dispatcher as instance, instance(), get(), getInstance() and
 * Companion.getInstance().
 */
public final class GameCenterDispatcher {
    public static final GameCenterDispatcher instance = new GameCenterDispatcher();
    public static final Companion Companion = new Companion();
    /** The one dispatcher under the name the "more" menu's room switches use. */
    public static final GameCenterDispatcher center = instance;

    /** The layout config the room shows now. */
    public static final class Cache {
        private volatile LayoutConfig layoutConfig;

        public LayoutConfig getLayoutConfig() {
            return layoutConfig;
        }

        public void setLayoutConfig(LayoutConfig config) {
            layoutConfig = config;
        }
    }

    /** The game info the game center sent last. */
    public static final class Core {
        private volatile GameInfoCast gameInfo;

        public GameCenterInfo getGameCenterInfo() {
            GameInfoCast cast = gameInfo;
            return cast == null ? null : cast.getGameCenterInfo();
        }

        /** The room's game as the players' state (where it runs), null before it came. */
        public RoomSubInfo getPlayerState() {
            return instance.getCurrentRoomSubInfo();
        }
    }

    public static final class Companion {
        public GameCenterDispatcher getInstance() {
            return instance;
        }
    }

    private final Cache cache = new Cache();
    private final Core core = new Core();
    private final CopyOnWriteArrayList<ChannelEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile long subId;

    private GameCenterDispatcher() {
    }

    public static GameCenterDispatcher instance() {
        return instance;
    }

    public static GameCenterDispatcher get() {
        return instance;
    }

    public static GameCenterDispatcher getInstance() {
        return instance;
    }

    public Cache getCache() {
        return cache;
    }

    public Core getCore() {
        return core;
    }

    public LayoutConfig getLayoutConfig() {
        return cache.getLayoutConfig();
    }

    public LayoutConfig getCacheLayoutConfig() {
        return cache.getLayoutConfig();
    }

    public LayoutConfig getCurrentLayoutConfig() {
        return cache.getLayoutConfig();
    }

    public LayoutConfig currentLayoutConfig() {
        return cache.getLayoutConfig();
    }

    public LayoutConfig getState() {
        return cache.getLayoutConfig();
    }

    /** The game info the game center sent last (null before it came). */
    public GameCenterInfo getGameCenterInfo() {
        return core.getGameCenterInfo();
    }

    /** The game info the game center sent last, as the "more" menu's room switches read it. */
    public GameCenterInfo getCurrentInfo() {
        return core.getGameCenterInfo();
    }

    /** The game type of the room's layout config (0 before it came). */
    public int getGameType() {
        LayoutConfig config = cache.getLayoutConfig();
        return config == null ? 0 : config.getGameType();
    }

    /** The game sub type of the room's layout config (0 before it came). */
    public int getGameSubType() {
        LayoutConfig config = cache.getLayoutConfig();
        return config == null ? 0 : config.getGameSubType();
    }

    public int currentGameType() {
        return getGameType();
    }

    /** The room's number (the game center's, 0 before it came). */
    public int getRoomId() {
        GameCenterInfo info = core.getGameCenterInfo();
        return info == null ? 0 : (int) info.getRoomNo();
    }

    /** The seat panel's way in: a GameCenterListener told of each cast. */
    public static void register(GameCenterListener listener) {
        GameCenterListeners.add(listener);
    }

    public static void unregister(GameCenterListener listener) {
        GameCenterListeners.remove(listener);
    }

    /** The sub-channel of the room (0 before joining). */
    public long getSubId() {
        return subId;
    }

    /** The host's side: the room's channel and layout config arrived (joining, or a change). */
    public void onLayoutConfig(long subChannel, LayoutConfig config) {
        subId = subChannel;
        cache.setLayoutConfig(config);
        GameTypeScheduler.INSTANCE.dispatch(config);
    }

    public void registerListener(ChannelEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(ChannelEventListener listener) {
        listeners.remove(listener);
    }

    /** The host's side: the game center sent the room's game info. */
    public void onGameInfo(GameInfoCast cast) {
        if (cast.getRoomSubInfo() != null) roomSubInfo = cast.getRoomSubInfo();
        core.gameInfo = cast;
        GameInfoDelivery.deliver(listeners, cast);
        GameCenterListeners.deliver(cast);
    }

    /** The host's side: the room's info changed. */
    public void onRoomInfoUpdate(RoomInfoUpdateCast cast) {
        if (cast.getRoomSubInfo() != null) roomSubInfo = cast.getRoomSubInfo();
        GameInfoDelivery.deliver(listeners, cast);
        GameCenterListeners.deliver(cast);
        if (cast.getRoomSubInfo() != null) {
            com.yy.mobile.EventCenter.getInstance().post(new gameowner.MiniSollaTorOwnerEvent(cast.getRoomSubInfo()));
        }
    }

    private volatile RoomSubInfo roomSubInfo;

    /** The room's game (its sub-info), null before the game center told it. */
    public RoomSubInfo getCurrentRoomSubInfo() {
        return roomSubInfo;
    }

    /** The room's game under the host's other name. */
    public RoomSubInfo getCurrentGameInfo() {
        return roomSubInfo;
    }

    /** The same, under the name the UGC top bar calls. */
    public RoomSubInfo getRoomSubInfo() {
        return roomSubInfo;
    }

    /** The host's side: the room's game changed (or was first loaded); each listener is told. */
    public void updateRoomSubInfo(RoomSubInfo info) {
        roomSubInfo = info;
        GameCenterInfo game = core.getGameCenterInfo();
        onRoomInfoUpdate(new RoomInfoUpdateCast(new RoomInfo(game == null ? 0L : game.getRoomNo()), info));
    }

    // the room's game under the UGC game card's names: the game (null before the game
    // center told it), and the game's own card (its id) that the card's add page offers
    public RoomSubInfo getGameRoom() {
        return roomSubInfo;
    }

    public DorvotorInfo getDorvotorInfo() {
        return new DorvotorInfo(roomSubInfo);
    }

    public static final class DorvotorInfo {
        private final RoomSubInfo game;

        DorvotorInfo(RoomSubInfo game) {
            this.game = game;
        }

        /** The room's game card to add, null before the game center told the room's game. */
        public SeatOwnInfo asSeatOwnInfo() {
            return game == null ? null : new SeatOwnInfo(game.getGameId());
        }
    }

    /** A game card's id (the game's id) under the host's name. */
    public static final class SeatOwnInfo {
        private final int userId;

        SeatOwnInfo(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }
    }

    public static void register(ChannelEventListener listener) {
        instance.registerListener(listener);
    }

    public static void unregister(ChannelEventListener listener) {
        instance.unregisterListener(listener);
    }

    /** Forgets the room (the host left it). */
    public void clear() {
        cache.setLayoutConfig(null);
        core.gameInfo = null;
        roomSubInfo = null;
        subId = 0L;
    }
}
