package tv.athena.live.thunderapi;

import audioframe.IAudioFrameObserver;

/** Stand-in for the host media engine's thunder API (room mode, effects, ear monitor, frames). */
public interface IAthThunderEngineApi {
    void setRoomMode(int mode);

    void setMediaMode(int mode);

    void setSoundEffect(int effect);

    void setEnableInEarMonitor(boolean enable);

    void registerAudioFrameObserver(IAudioFrameObserver observer);

    void setRecordingAudioFrameParameters(int sampleRate, int channels, int mode, int samplesPerCall);
}
