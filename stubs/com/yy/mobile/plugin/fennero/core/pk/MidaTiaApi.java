package com.yy.mobile.plugin.fennero.core.pk;

/**
 * Stand-in for the host's cross-room PK (MidaTia) state (Darts; also reached as PkStateManager):
 * whether a round is playing, punishing or over, and its round id; set by the host as its PK
 * module reports.
 */
public class MidaTiaApi {
    private volatile boolean pkPlaying;
    private volatile boolean pkPunishing;
    private volatile boolean pkStopped;
    private volatile String roundId;

    public boolean isPkPlaying() {
        return pkPlaying;
    }

    public boolean isPKPunishing() {
        return pkPunishing;
    }

    public boolean isPKStopped() {
        return pkStopped;
    }

    public String getMidaTiaRoundId() {
        return roundId;
    }

    /** The host's side: the round's state changed. */
    public void onRound(String roundId, boolean playing, boolean punishing, boolean stopped) {
        this.roundId = roundId;
        this.pkPlaying = playing;
        this.pkPunishing = punishing;
        this.pkStopped = stopped;
    }
}
