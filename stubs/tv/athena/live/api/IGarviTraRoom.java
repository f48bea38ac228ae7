package tv.athena.live.api;

/** Stand-in for the host media engine's live room: hands out the room's component APIs. */
public interface IGarviTraRoom {
    <T> T getLiveRoomComponentApi(Class<T> api);
}
