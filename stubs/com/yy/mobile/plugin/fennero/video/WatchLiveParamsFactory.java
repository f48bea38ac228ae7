package com.yy.mobile.plugin.fennero.video;

import com.yy.mobile.plugin.fennero.video.datareceiver.VideoDataReceiver;

import java.util.Collections;
import java.util.List;

import paramprovider.VideoPlayerParamProvider;

/** Stand-in for the host watch-live module's factory of a room's receivers and player layouts. */
public interface WatchLiveParamsFactory {
    List<VideoDataReceiver> getVideoDataReceivers();

    default List<Object> getVideoParamStores() {
        return Collections.emptyList();
    }

    List<VideoPlayerParamProvider> getVideoPlayerParamProviders();
}
