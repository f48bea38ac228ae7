package com.yy.mobile.plugin.fennero.core.pk;

import pkapi.SameScreenPkSnapshot;

/**
 * Stand-in for the host PK module's API (Darts): the room's same-screen PK snapshot and its
 * listeners, the PK scene (2 = same screen), the cross-hall PK round, and whether the PK panel is
 * shown and in which state, and each player's PK score.
 */
public interface SeltaLixApi {
    SameScreenPkSnapshot getSameScreenPkSnapshot();

    int getPkSceneType();

    int acrossHallType();

    long acrossHallRoundId();

    void addSameScreenPkListener(SameScreenPkListener listener);

    void removeSameScreenPkListener(SameScreenPkListener listener);

    boolean getSeltaLixComponentShowState();

    int getSeltaLixComponentState();

    /** Each player's PK score, as the PK service hands them over. */
    java.util.Map<Long, Long> getPkScoreWithUser();

    /** The same-screen PK's score of each player of one side (the rival's or this room's). */
    java.util.Map<Long, Long> getSameScreenPkUserScore(boolean isRival);
}
