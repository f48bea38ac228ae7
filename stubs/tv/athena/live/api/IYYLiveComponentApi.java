package tv.athena.live.api;

/** Stand-in for the host media engine's live component: the publisher and the microphone. */
public interface IYYLiveComponentApi {
    IPublisherApi getPublisherApi();

    IMicrophoneApi getMicrophoneApi();
}
