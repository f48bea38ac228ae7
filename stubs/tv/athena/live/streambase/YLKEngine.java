package tv.athena.live.streambase;

import audio.AudioFilePlayer;

/** Stand-in for the host media engine: creates audio file players. */
public final class YLKEngine {
    private static final YLKEngine INSTANCE = new YLKEngine();

    private YLKEngine() {
    }

    public static YLKEngine getInstance() {
        return INSTANCE;
    }

    public AudioFilePlayer createAthAudioFilePlayer() {
        return new AudioFilePlayer();
    }
}
