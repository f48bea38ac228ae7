package tv.athena.live.streamanagerchor.bean;

/** Stand-in for the host media engine's audio publishing state. */
public enum AudioState { Idle, Publishing, Stopped }
