package mic;

/**
 * Stand-in for the host's mic service (looked up through Darts): mic switch, its volume, and
 * whether the AI denoise library and its model are loaded.
 */
public class MicService {
    private volatile boolean openMic;
    private volatile int virtualMicVolume;
    private volatile boolean aiDeNoiseLibAndResLoaded;

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public int getVirtualMicVolume() {
        return virtualMicVolume;
    }

    public void setVirtualMicVolume(int virtualMicVolume) {
        this.virtualMicVolume = virtualMicVolume;
    }

    public boolean isAiDeNoiseLibAndResLoaded() {
        return aiDeNoiseLibAndResLoaded;
    }

    public void setAiDeNoiseLibAndResLoaded(boolean loaded) {
        this.aiDeNoiseLibAndResLoaded = loaded;
    }
}
