package tv.athena.live.streambase.thunder;

/** Stand-in for the host media engine's event listener base: every callback is a no-op. */
public abstract class AbscThunderEventListener {
    public void onKtvExtraData(String extraData, int musicOffset) {
    }
}
