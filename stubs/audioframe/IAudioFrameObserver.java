package audioframe;

import java.nio.ByteBuffer;

/** Stand-in for the host media engine's audio frame observer. */
public interface IAudioFrameObserver {
    boolean onRecordAudioFrame(ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel, long timestamp, long renderTime, int flag);

    boolean onPlaybackAudioFrame(ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel, long timestamp);

    boolean onPlaybackAudioFrameBeforeMixing(String uid, ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel);
}
