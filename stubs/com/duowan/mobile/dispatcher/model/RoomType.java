package com.duowan.mobile.dispatcher.model;

/**
 * Stand-in for the host's room types (the roomType of a LayoutConfig).
 */
public enum RoomType {
    ROOM_NONE(0),
    ROOM_BASE(1),
    ROOM_VOICE(2),
    ROOM_LOVE(3);

    private final int value;

    RoomType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
