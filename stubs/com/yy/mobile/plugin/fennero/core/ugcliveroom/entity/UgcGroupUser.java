package com.yy.mobile.plugin.fennero.core.ugcliveroom.entity;

import java.util.Objects;

/**
 * Stand-in for the host's UGC group-chat user as the room's group-user list brings it: who
 * (uid, nick, gender, avatar), the group seat (seatOrder, 0 = not on a seat), whether online, the
 * room role (1 manager, 2 owner), the avatar border and, for a newly seated user, the seat-on
 * effect. speaking and localOrder are set by the seat list that shows the user.
 */
public class UgcGroupUser {
    public long uid;
    public String nick;
    public int gender;
    public int seatOrder;
    public boolean online;
    public int roomRole;
    public String avatarBorder = "";
    public String seatOnEffectUrl = "";
    public boolean isNewlySeated;
    public boolean speaking;
    public int localOrder;
    private String userAvatar;

    public UgcGroupUser(long uid, String nick, int seatOrder, boolean online) {
        this.uid = uid;
        this.nick = nick;
        this.seatOrder = seatOrder;
        this.online = online;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public UgcGroupUser copy() {
        UgcGroupUser c = new UgcGroupUser(uid, nick, seatOrder, online);
        c.gender = gender;
        c.roomRole = roomRole;
        c.avatarBorder = avatarBorder;
        c.seatOnEffectUrl = seatOnEffectUrl;
        c.isNewlySeated = isNewlySeated;
        c.speaking = speaking;
        c.localOrder = localOrder;
        c.userAvatar = userAvatar;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UgcGroupUser)) {
            return false;
        }
        UgcGroupUser u = (UgcGroupUser) o;
        return uid == u.uid && gender == u.gender && seatOrder == u.seatOrder && online == u.online
                && roomRole == u.roomRole && isNewlySeated == u.isNewlySeated && speaking == u.speaking
                && localOrder == u.localOrder && Objects.equals(nick, u.nick)
                && Objects.equals(avatarBorder, u.avatarBorder) && Objects.equals(seatOnEffectUrl, u.seatOnEffectUrl)
                && Objects.equals(userAvatar, u.userAvatar);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, nick, seatOrder, online, speaking, localOrder);
    }

    @Override
    public String toString() {
        return "UgcGroupUser(uid=" + uid + ", nick=" + nick + ", seatOrder=" + seatOrder + ", online=" + online
                + ", roomRole=" + roomRole + ", speaking=" + speaking + ", localOrder=" + localOrder + ")";
    }
}
