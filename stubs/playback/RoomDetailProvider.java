package playback;

/**
 * Stand-in for the host's room preview player (looked up through the service locator): a room
 * screen that takes over the audio stops the preview that was playing when the room opened.
 */
public class RoomDetailProvider {
    private volatile boolean playing = true;

    public void stopPlay() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
