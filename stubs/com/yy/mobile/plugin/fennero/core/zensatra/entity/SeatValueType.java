package com.yy.mobile.plugin.fennero.core.zensatra.entity;

/** Stand-in for the host's seat badge value type: charm, the game value or the interaction count. */
public enum SeatValueType {
    CHARM, GAME_VALUE, INTERACTION_COUNT
}
