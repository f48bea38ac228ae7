package com.yy.ktvscore;

/** Receives the scorer's log lines. */
public interface KTVScoreLogCallback {
    void onLog(String message);
}
