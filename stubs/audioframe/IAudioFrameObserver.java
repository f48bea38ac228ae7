package audioframe;

import java.nio.ByteBuffer;

/** Stand-in for the host media engine's audio frame observer. */
public interface IAudioFrameObserver {
    /** A recorded frame: its bytes per sample and sample count, channels, rate, capture time, the song position in ms and the frame index. */
    boolean onRecordAudioFrame(ByteBuffer buffer, int bytesPerSample, int sampleCount, int channelCount, int sampleRate, long captureTimeMs, long positionMs, int index);

    boolean onPlaybackAudioFrame(ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel, long timestamp);

    boolean onPlaybackAudioFrameBeforeMixing(String uid, ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel);
}
