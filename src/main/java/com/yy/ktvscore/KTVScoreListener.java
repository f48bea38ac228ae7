package com.yy.ktvscore;

/** Receives the scorer's reports. */
public interface KTVScoreListener {
    void onScore(ScoreInfo scoreInfo);
}
