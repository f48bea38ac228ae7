package tv.athena.live.streamanagerchor.config;

/** Stand-in for the host media engine's audio quality setting (sent as JSON). */
public class AudioQualityConfig {
    public int thunderCode;
    public int serverCode;
    public int bitrate;

}
