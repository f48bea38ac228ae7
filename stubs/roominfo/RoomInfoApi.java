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

    public RoomDetailInfo getCachedRoomDetailInfo() {
        return cachedRoomDetailInfo;
    }

    public void setCachedRoomDetailInfo(RoomDetailInfo info) {
        this.cachedRoomDetailInfo = info;
    }
}
