package com.yy.mobile.plugin.fennero.core.tuning;

/**
 * Stand-in for the host's KTV tuning settings (looked up through the service locator): mic
 * volume, ear monitor and sound mix as the user set them.
 */
public class RoomDetailProvider {
    private volatile int micVolume = 100;
    private volatile boolean earMonitor;
    private volatile boolean soundMix;

    public int getMicVolume() {
        return micVolume;
    }

    public void setMicVolume(int micVolume) {
        this.micVolume = micVolume;
    }

    public boolean isEarMonitor() {
        return earMonitor;
    }

    public void setEarMonitor(boolean earMonitor) {
        this.earMonitor = earMonitor;
    }

    public boolean isSoundMix() {
        return soundMix;
    }

    public void setSoundMix(boolean soundMix) {
        this.soundMix = soundMix;
    }
}
