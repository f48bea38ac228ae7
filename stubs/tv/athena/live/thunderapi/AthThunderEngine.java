package tv.athena.live.thunderapi;

import audioframe.IAudioFrameObserver;

/**
 * Stand-in for the host media engine's thunder implementation: keeps each setting in memory and
 * holds the registered record-frame observer, to which recorded frames are handed.
 */
public class AthThunderEngine implements IAthThunderEngineApi {
    public volatile int roomMode = 6;
    public volatile int mediaMode;
    public volatile int soundEffect;
    public volatile boolean inEarMonitor;
    public volatile IAudioFrameObserver frameObserver;
    public volatile int recordSampleRate;
    public volatile int recordChannels;
    public volatile int recordSamplesPerCall;

    @Override
    public void setRoomMode(int mode) { roomMode = mode; }

    @Override
    public void setMediaMode(int mode) { mediaMode = mode; }

    @Override
    public void setSoundEffect(int effect) { soundEffect = effect; }

    @Override
    public void setEnableInEarMonitor(boolean enable) { inEarMonitor = enable; }

    @Override
    public void registerAudioFrameObserver(IAudioFrameObserver observer) { frameObserver = observer; }

    @Override
    public void setRecordingAudioFrameParameters(int sampleRate, int channels, int mode, int samplesPerCall) {
        recordSampleRate = sampleRate;
        recordChannels = channels;
        recordSamplesPerCall = samplesPerCall;
    }
}
