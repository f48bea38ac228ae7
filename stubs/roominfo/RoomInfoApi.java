package roominfo;

/**
 * Stand-in for the host's room-info service (looked up through Darts): the current room's id and
 * its cached detail. (Java, so callers may read roomId both as a property and as getRoomId().)
 */
public class RoomInfoApi {
    private volatile long roomId;
    private volatile RoomDetailInfo cachedRoomDetailInfo;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /** The current room's top channel (the host's joined channel). */
    public long getRoomTopSid() {
        channel.ChannelInfoManager channel = com.yy.android.sniper.api.darts.DartsApi.getDartsNullable(channel.ChannelInfoManager.class);
        return channel == null ? 0L : channel.getCurrentTopSid();
    }

    /** The current room's sub channel (the host's joined channel). */
    public long getRoomSubSid() {
        channel.ChannelInfoManager channel = com.yy.android.sniper.api.darts.DartsApi.getDartsNullable(channel.ChannelInfoManager.class);
        return channel == null ? 0L : channel.getCurrentSubSid();
    }

    /** The current room's owner (as the room server keeps it). */
    public long getRoomOwUid() {
        roomserver.RoomServer.Room room = roomserver.RoomServer.INSTANCE.room(getRoomSubSid());
        return room == null ? 0L : room.getOwnerUid();
    }

    /** Whether the signed-in user follows the current room. */
    private volatile boolean focusRoom;

    public boolean isFocusRoom() {
        return focusRoom;
    }

    public void setFocusRoom(boolean focusRoom) {
        this.focusRoom = focusRoom;
    }

    /** The room's tag tree, as the host cached it (the "more" menu's tag switch entry). */
    private volatile com.yy.mobile.plugin.fennero.core.baseroom.bean.QueryRoomTagTreeInfoResult cacheRoomTagTreeInfo;

    public com.yy.mobile.plugin.fennero.core.baseroom.bean.QueryRoomTagTreeInfoResult getCacheRoomTagTreeInfo() {
        return cacheRoomTagTreeInfo;
    }

    public void setCacheRoomTagTreeInfo(com.yy.mobile.plugin.fennero.core.baseroom.bean.QueryRoomTagTreeInfoResult info) {
        this.cacheRoomTagTreeInfo = info;
    }

    public RoomDetailInfo getCachedRoomDetailInfo() {
        return cachedRoomDetailInfo;
    }

    public void setCachedRoomDetailInfo(RoomDetailInfo info) {
        this.cachedRoomDetailInfo = info;
    }


    /** The room's quick phrases of the chat input, as the host cached them. */
    private volatile java.util.List<String> fastInputConfig;

    public java.util.List<String> getFastInputConfigFromCache() {
        return fastInputConfig;
    }

    public void setFastInputConfig(java.util.List<String> config) {
        this.fastInputConfig = config;
    }

    /** The cached room detail's room tag, or null (the PC room's tag selector). */
    public com.yy.mobile.plugin.fennero.core.baseroom.bean.ZWRoomTagInfo getCurrentCacheZWRoomTagInfo() {
        return cachedRoomDetailInfo == null ? null : cachedRoomDetailInfo.getRoomTag();
    }
}
