package tv.athena.live.streamanagerchor.bean;

/** Stand-in for the media engine's captured-mic data info. */
public class AudioMicCaptureDataInfo {
}
