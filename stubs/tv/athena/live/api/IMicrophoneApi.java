package tv.athena.live.api;

/** Stand-in for the host media engine's microphone (the type IYYLiveComponentApi returns). */
public interface IMicrophoneApi {
    boolean isMicDenoise();

    void enableDenoise(boolean enable);

    void enableAiDenoise(boolean enable);
}
