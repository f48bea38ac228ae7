package com.duowan.mobile.dispatcher.model;

import java.util.Objects;

/**
 * Stand-in for the host's room layout config that the template dispatches on: the room type, the
 * display type that the host derives for it, whether the room is a UGC room, and its layout id,
 * game type and PK mode. Equal configs are the same cache key.
 */
public class LayoutConfig {
    private final int roomType;
    private final RoomDisplayType displayType;
    private final boolean ugc;
    private final int layoutId;
    private final int gameType;
    private final int pkMode;

    public LayoutConfig(int roomType, RoomDisplayType displayType, boolean ugc, int layoutId, int gameType, int pkMode) {
        this.roomType = roomType;
        this.displayType = displayType;
        this.ugc = ugc;
        this.layoutId = layoutId;
        this.gameType = gameType;
        this.pkMode = pkMode;
    }

    public LayoutConfig(int roomType, RoomDisplayType displayType, boolean ugc) {
        this(roomType, displayType, ugc, 0, 0, 0);
    }

    public int getRoomType() {
        return roomType;
    }

    public RoomDisplayType getDisplayType() {
        return displayType;
    }

    public boolean isUGC() {
        return ugc;
    }

    /** The room's speech-to-text switch (1 on), as the layout config handed to a room carries it. */
    private int translitTextSwitch;

    public int getTranslitTextSwitch() {
        return translitTextSwitch;
    }

    public void setTranslitTextSwitch(int translitTextSwitch) {
        this.translitTextSwitch = translitTextSwitch;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getGameType() {
        return gameType;
    }

    public int getPkMode() {
        return pkMode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LayoutConfig)) {
            return false;
        }
        LayoutConfig other = (LayoutConfig) o;
        return roomType == other.roomType && displayType == other.displayType && ugc == other.ugc
                && layoutId == other.layoutId && gameType == other.gameType && pkMode == other.pkMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(roomType, displayType, ugc, layoutId, gameType, pkMode);
    }

    @Override
    public String toString() {
        return "LayoutConfig{roomType=" + roomType + ", displayType=" + displayType + ", ugc=" + ugc
                + ", layoutId=" + layoutId + ", gameType=" + gameType + ", pkMode=" + pkMode + "}";
    }
}
