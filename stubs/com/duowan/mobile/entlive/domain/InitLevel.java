package com.duowan.mobile.entlive.domain;

/**
 * Stand-in for the host's component init levels: the maker creates higher levels first.
 */
public enum InitLevel {
    LOW(100),
    HIGHT(500),
    VERY_HIGHT(1000);

    private final int value;

    InitLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
