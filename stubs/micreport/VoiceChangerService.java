package micreport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's mic heartbeat service: keeps the registered heartbeat sources and, at
 * each beat, takes {action, volume} from those that need reporting.
 */
public final class VoiceChangerService {
    public static final VoiceChangerService INSTANCE = new VoiceChangerService();

    private final List<ChannelMicQueueManager> sources = new CopyOnWriteArrayList<>();

    private VoiceChangerService() {
    }

    public void addMicStateListener(ChannelMicQueueManager source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    public void removeMicStateListener(ChannelMicQueueManager source) {
        sources.remove(source);
    }

    /** One heartbeat: {action, volume} of each source that needs reporting. */
    public List<int[]> beat() {
        List<int[]> reports = new ArrayList<>();
        for (ChannelMicQueueManager source : sources) {
            if (source.needReport()) {
                reports.add(new int[]{source.getAction(), source.getVolume()});
            }
        }
        return reports;
    }
}
