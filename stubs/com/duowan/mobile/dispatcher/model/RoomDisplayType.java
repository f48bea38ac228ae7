package com.duowan.mobile.dispatcher.model;

/**
 * Stand-in for the host's room display types: how a room of a given LayoutConfig is laid out.
 */
public enum RoomDisplayType {
    NONE,
    PC,
    PC_MINI_GAME,
    PC_SKILL,
    PC_SKILL_TEAM_FIGHT,
    PC_SKILL_CROSS_PK,
    PC_SKILL_VIDEO,
    PC_SKILL_TEAM_FIGHT_VIDEO,
    PC_SKILL_CROSS_PK_VIDEO,
    PC_SKILL_SAME_SCREEN_PK_VIDEO,
    PC_SKILL_SAME_SCREEN_PK_VIDEO_9V9,
    PC_SKILL_UGC_GAME_LIVE,
    /** A skill room with the KTV panel and its nine seats in the seat position. */
    PC_SKILL_KTV
}
