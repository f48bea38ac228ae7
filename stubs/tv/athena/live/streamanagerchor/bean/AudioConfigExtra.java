package tv.athena.live.streamanagerchor.bean;

/** Stand-in for the host media engine's extra audio settings: noise suppression and beautifier. */
public class AudioConfigExtra {
    public final int voiceNoiseSuppression;
    public final int voiceBeautifier;

    public AudioConfigExtra(int voiceNoiseSuppression, int voiceBeautifier) {
        this.voiceNoiseSuppression = voiceNoiseSuppression;
        this.voiceBeautifier = voiceBeautifier;
    }
}
