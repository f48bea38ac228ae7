package mic;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.dreamer.plugin.liveanchorapi.AudioRouteService;
import roomevent.RoomDetailInfoEvent;

/**
 * Stand-in for the host's mic service (looked up through Darts): mic switch, its volume, and
 * whether the AI denoise library and its model are loaded. A change of the switch is reported to
 * the audio route's mic-event listeners, as the host's mic reports it.
 */
public class MicService {
    private volatile boolean openMic;
    private volatile int virtualMicVolume;
    private volatile boolean aiDeNoiseLibAndResLoaded;

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        boolean changed = this.openMic != openMic;
        this.openMic = openMic;
        AudioRouteService route = DartsApi.getDartsNullable(AudioRouteService.class);
        if (changed && route != null) {
            route.micStateChanged(new RoomDetailInfoEvent(openMic));
        }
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
