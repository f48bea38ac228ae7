/*
 * Only the play clock runs here. The pitch settings, publish flag, accompaniment path and source
 * type are stored but never applied to any sound. setPitchShifter ignores its tempo argument. The
 * volume callback passes the larger of the two set play volumes, where a real engine's player
 * reports a level measured from the audio.
 */
package audio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the host media engine's audio file player. It plays nothing aloud: it keeps the
 * play clock on the main looper and reports as the engine does, event 2 on play, 3 on stop, 4 on
 * pause, 5 on resume and 6 when the end is reached, plus a volume callback with the position every
 * indication interval. The length comes from the header of a WAV file; other files have no known
 * end and play until stopped.
 */
public class AudioFilePlayer {

    public interface AudioFilePlayerCallback {
        void onAudioFileStateChange(int event, int errorCode);

        void onAudioFileVolume(long volume, long currentMs, long totalMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private AudioFilePlayerCallback callback;
    private String voicePath;
    private String accompanyPath;
    private long positionMs;
    private long durationMs;
    private long lastTickAt;
    private boolean playing;
    private boolean volumeIndication;
    private int indicationIntervalMs = 200;
    private int playVolume = 100;
    private int accompanyVolume = 100;
    private boolean publish;
    private boolean pitchShifterEnabled;
    private int pitchShift;
    private int audioSourceType;

    public void enableVolumeIndication(boolean enable, int intervalMs) {
        volumeIndication = enable;
        indicationIntervalMs = Math.max(10, intervalMs);
    }

    public void enablePublish(boolean enable) {
        publish = enable;
    }

    public void setPlayerEventCallback(AudioFilePlayerCallback callback) {
        this.callback = callback;
    }

    public void destroyAudioFilePlayer() {
        playing = false;
        handler.removeCallbacks(tick);
        callback = null;
    }

    public void enablePitchShifter(boolean enable) {
        pitchShifterEnabled = enable;
    }

    public void setPitchShifter(int pitch, float tempo) {
        pitchShift = pitch;
    }

    public long getCurrentPlayTimeMS() {
        return positionMs;
    }

    public void setAccompanyPath(String path) {
        accompanyPath = path;
    }

    public void open(String path) {
        voicePath = path;
        positionMs = 0;
        durationMs = wavDurationMs(path);
    }

    public void setAudioSourceType(int type) {
        audioSourceType = type;
    }

    public void play() {
        if (voicePath == null) {
            event(1, 1);
            return;
        }
        positionMs = 0;
        start();
        event(2, 0);
    }

    public void pause() {
        if (playing) {
            advance();
            playing = false;
            handler.removeCallbacks(tick);
            event(4, 0);
        }
    }

    public void resume() {
        if (!playing && voicePath != null) {
            start();
            event(5, 0);
        }
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
        positionMs = 0;
        event(3, 0);
    }

    public void seek(long timeMs) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(timeMs, durationMs) : timeMs);
    }

    public void setPlayVolume(int volume) {
        playVolume = volume;
    }

    public void setAccompanyPlayVolume(int volume) {
        accompanyVolume = volume;
    }

    private void start() {
        playing = true;
        lastTickAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, indicationIntervalMs);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        positionMs += now - lastTickAt;
        lastTickAt = now;
    }

    private void onTick() {
        if (!playing) {
            return;
        }
        advance();
        if (durationMs > 0 && positionMs >= durationMs) {
            positionMs = durationMs;
            playing = false;
            event(6, 0);
            return;
        }
        if (volumeIndication && callback != null) {
            callback.onAudioFileVolume(Math.max(playVolume, accompanyVolume), positionMs, durationMs);
        }
        handler.postDelayed(tick, indicationIntervalMs);
    }

    private void event(int event, int errorCode) {
        if (callback != null) {
            callback.onAudioFileStateChange(event, errorCode);
        }
    }

    /** Length of a PCM WAV file from its header, or 0 when the file is no WAV. */
    private static long wavDurationMs(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] header = new byte[44];
            in.readFully(header);
            if (header[0] != 'R' || header[1] != 'I' || header[8] != 'W') {
                return 0;
            }
            long byteRate = le32(header, 28);
            long dataSize = le32(header, 40);
            return byteRate > 0 ? dataSize * 1000 / byteRate : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }
}
