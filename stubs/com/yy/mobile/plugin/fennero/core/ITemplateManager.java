package com.yy.mobile.plugin.fennero.core;

import com.duowan.mobile.dispatcher.model.RoomDisplayType;

/**
 * Stand-in for the host's room-template service (looked up through Darts): the room's kind
 * (roomKind: zensatra, ktv, minigame; for a UGC room also kuolie, lorleno, lorleno5, groupchat,
 * live), whether it is a UGC room, and its display type. (Java, so that Kotlin callers may read
 * each flag as a property or call it, as the plug-in does both.)
 */
public class ITemplateManager {
    private boolean ugc;
    private String roomKind = "zensatra";
    /** The room's display type, as its layout config gives it. */
    private RoomDisplayType roomDisplayType;

    public boolean getUgc() {
        return ugc;
    }

    public void setUgc(boolean ugc) {
        this.ugc = ugc;
    }

    public String getRoomKind() {
        return roomKind;
    }

    public void setRoomKind(String roomKind) {
        this.roomKind = roomKind;
    }

    public RoomDisplayType getRoomDisplayType() {
        return roomDisplayType;
    }

    public void setRoomDisplayType(RoomDisplayType roomDisplayType) {
        this.roomDisplayType = roomDisplayType;
    }

    public boolean isUGC() {
        return ugc;
    }

    public boolean isZensaTra() {
        return "zensatra".equals(roomKind);
    }

    public boolean isMiniGameRoom() {
        return "minigame".equals(roomKind);
    }

    /** The room's type (the seat-emoji panel's video entry asks it); the start sets it. */
    private com.duowan.mobile.dispatcher.model.RoomType roomType = com.duowan.mobile.dispatcher.model.RoomType.ROOM_VOICE;

    public com.duowan.mobile.dispatcher.model.RoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(com.duowan.mobile.dispatcher.model.RoomType roomType) {
        this.roomType = roomType;
    }

    public boolean isKtvRoom() {
        return "ktv".equals(roomKind);
    }

    public boolean isUGCKuoLie() {
        return ugc && "kuolie".equals(roomKind);
    }

    /** A team-up (lorleno) room, of 1+8 or 5 seats. */
    public boolean isUGCLorleNo() {
        return ugc && ("lorleno".equals(roomKind) || "lorleno5".equals(roomKind));
    }

    public boolean isUGCLorleNo5Seat() {
        return ugc && "lorleno5".equals(roomKind);
    }

    public boolean isUGCGroupChat() {
        return ugc && "groupchat".equals(roomKind);
    }

    /** A UGC room that shows a member's game live. */
    private boolean ugcLive;

    public boolean getUgcLive() {
        return ugcLive;
    }

    public void setUgcLive(boolean ugcLive) {
        this.ugcLive = ugcLive;
    }

    public boolean isUGCLive() {
        return ugc && (ugcLive || "live".equals(roomKind));
    }

    /** The skill video room (WeldaZo), whose compere goes live with video. */
    public boolean isWeldaZoRoom() {
        return isZensaTra() && roomDisplayType == RoomDisplayType.PC_SKILL_VIDEO;
    }

    /** The id of the room's template (DreamerTemplate.tpl): the room's kind. */
    public String getCurrentTemplateId() {
        return roomKind;
    }
}
