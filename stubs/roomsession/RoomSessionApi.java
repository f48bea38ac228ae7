package roomsession;

/**
 * Stand-in for the host's room session (Darts): the joined channel and the room's owner, from the
 * host's channel and room holders.
 */
public class RoomSessionApi {
    public long getCurrentTopSid() {
        return com.yy.mobile.plugin.fennero.core.room.RoomInfoHolder.getInstance().getCurrentTopSid();
    }

    public long getCurrentSubSid() {
        return com.yy.mobile.plugin.fennero.core.room.RoomInfoHolder.getInstance().getCurrentSubSid();
    }

    public boolean isRoomOwner(long uid) {
        return uid > 0 && uid == com.yy.mobile.plugin.fennero.core.room.RoomInfoHolder.getInstance().getRoomOwnerUid();
    }
}
