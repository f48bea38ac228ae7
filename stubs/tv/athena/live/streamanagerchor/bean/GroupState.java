package tv.athena.live.streamanagerchor.bean;

/** Stand-in for the host media engine's group-stream publishing state. */
public enum GroupState { Idle, Publishing, Stopped }
