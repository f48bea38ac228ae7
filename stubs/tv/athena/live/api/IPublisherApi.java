package tv.athena.live.api;

import tv.athena.live.streamanagerchor.bean.AudioConfigExtra;
import tv.athena.live.streamanagerchor.bean.AudioState;
import tv.athena.live.streamanagerchor.bean.GroupState;

/** Stand-in for the host media engine's stream publisher (the type IYYLiveComponentApi returns). */
public interface IPublisherApi {
    AudioState getAudioState();

    GroupState getGroupState();

    void enableKtvExtraData(boolean enable, String extraData, boolean txtOnly);

    void setAudioConfig(String qualityConfigJson, AudioConfigExtra extra);
}
