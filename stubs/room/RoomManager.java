package room;

import tv.athena.live.api.IGarviTraRoom;
import tv.athena.live.api.IMicrophoneApi;
import tv.athena.live.api.IPublisherApi;
import tv.athena.live.api.IYYLiveComponentApi;
import tv.athena.live.streamanagerchor.bean.AudioConfigExtra;
import tv.athena.live.streamanagerchor.bean.AudioState;
import tv.athena.live.streamanagerchor.bean.GroupState;

/**
 * Stand-in for the host app's room manager and its media-engine live room: one room whose
 * publisher and microphone keep their state in memory (publishing state, voice and camera, the KTV
 * extra data being sent, the audio config, denoise switches).
 */
public final class RoomManager {
    private static final LiveRoom ROOM = new LiveRoom();

    private RoomManager() {
    }

    public static LiveRoom getRoom() {
        return ROOM;
    }

    public static final class LiveRoom implements IGarviTraRoom, IYYLiveComponentApi {
        public final Publisher publisher = new Publisher();
        public final Microphone microphone = new Microphone();

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getLiveRoomComponentApi(Class<T> api) {
            return api.isInstance(this) ? (T) this : null;
        }

        @Override
        public IPublisherApi getPublisherApi() {
            return publisher;
        }

        @Override
        public IMicrophoneApi getMicrophoneApi() {
            return microphone;
        }
    }

    public static final class Publisher implements IPublisherApi {
        public volatile AudioState audioState = AudioState.Idle;
        public volatile GroupState groupState = GroupState.Idle;
        /** Whether the camera is published with the voice (a compere's video live). */
        public volatile boolean videoPublishing;
        public volatile boolean ktvExtraDataEnabled;
        public volatile String ktvExtraData;
        public volatile String audioQualityConfig;
        public volatile AudioConfigExtra audioConfigExtra;

        @Override
        public AudioState getAudioState() {
            return audioState;
        }

        @Override
        public GroupState getGroupState() {
            return groupState;
        }

        @Override
        public void enableKtvExtraData(boolean enable, String extraData, boolean txtOnly) {
            ktvExtraDataEnabled = enable;
            ktvExtraData = extraData;
        }

        @Override
        public void setAudioConfig(String qualityConfigJson, AudioConfigExtra extra) {
            audioQualityConfig = qualityConfigJson;
            audioConfigExtra = extra;
        }
    }

    public static final class Microphone implements IMicrophoneApi {
        public volatile boolean denoise;
        public volatile boolean aiDenoise;

        @Override
        public boolean isMicDenoise() {
            return denoise;
        }

        @Override
        public void enableDenoise(boolean enable) {
            denoise = enable;
        }

        @Override
        public void enableAiDenoise(boolean enable) {
            aiDenoise = enable;
        }
    }
}
