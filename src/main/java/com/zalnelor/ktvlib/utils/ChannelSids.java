/*
 * Reads the sub and top sids of the current channel from the IChannelService held in
 * ServiceRegistry. Both getters walk service, channel API and current channel in the same order
 * and return 0 as soon as any link is null, so a caller cannot tell a missing channel from a real
 * sid of 0.
 */
package com.zalnelor.ktvlib.utils;

import service.ServiceRegistry;

import com.yy.core.channel.ChannelInfo;

import tv.athena.live.channel.IChannelService;
import tv.athena.live.channel.api.IChannelApi;

public final class ChannelSids {
    /**
     * Sole instance; every member is static, so it carries no state.
     */
    public static final ChannelSids INSTANCE = new ChannelSids();

    private ChannelSids() {
    }

    public static long getSubSid() {
        ChannelInfo currentChannel;
        IChannelService channelService = getChannelService();
        if (channelService == null) {
            return 0;
        }
        IChannelApi channelApi = channelService.getChannelApi();
        if (channelApi == null || (currentChannel = channelApi.getCurrentChannel()) == null) {
            return 0;
        }
        return currentChannel.subSid;
    }

    public static long getTopSid() {
        ChannelInfo currentChannel;
        IChannelService channelService = getChannelService();
        if (channelService == null) {
            return 0;
        }
        IChannelApi channelApi = channelService.getChannelApi();
        if (channelApi == null || (currentChannel = channelApi.getCurrentChannel()) == null) {
            return 0;
        }
        return currentChannel.topSid;
    }

    private static IChannelService getChannelService() {
        return ServiceRegistry.getService(IChannelService.class);
    }
}
