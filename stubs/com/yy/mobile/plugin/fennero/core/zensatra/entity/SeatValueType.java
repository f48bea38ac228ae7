package com.yy.mobile.plugin.fennero.core.zensatra.entity;

/** Stand-in for the host's seat badge value type: charm or the game (interaction) value. */
public enum SeatValueType {
    CHARM, GAME_VALUE
}
