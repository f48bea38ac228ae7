package com.yy.dreamer.plugin.liveanchorapi;

import android.os.Bundle;

import com.yy.dreamer.plugin.liveanchorapi.entity.LiveMode;

import kotlin.Pair;
import livelink.LinkCallback;
import matchinfo.MatchedInfo;
import tv.athena.live.api.AbsLiveConfigSwitchCallback;

/**
 * Stand-in for the live-anchor plug-in's business API: what the host's streaming engine asks the
 * room about the stream it publishes (channel, scene, link type, rival, video size and mode), and
 * where it hands the preview panel's start request (onSendLinkReq).
 */
public interface BizApi {
    void onSendLinkReq(LiveMode mode, Bundle extInfo, LinkCallback callback);

    AbsLiveConfigSwitchCallback getLiveConfigSwitchCallback();

    boolean canPublishAudioToOtherChannel();

    Pair<Long, Long> getCurrentChannelInfo();

    boolean getIsMultiChannelPushStreamType();

    int getForwardChannelPosition();

    MatchedInfo getMatchedInfo();

    int getCurrentSceneId();

    int getMyLivePosition();

    int getOnLiveUsers();

    boolean isSupportNoVideoPublish();

    int getLianMaiType();

    void onCameraAuthCheckResult(boolean availCamera);

    void setCurLiveMode(LiveMode mode);

    int[] getVideoSize(int pushStreamType);

    int[] getVideoLocation(int pushStreamType);

    boolean isVideoPublish();

    boolean shouldResetFrontCameraOnRelease();

    boolean isHitLoveNewLiveConfig();

    default boolean canPreviewCamera() {
        return true;
    }
}
