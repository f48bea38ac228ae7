package tv.athena.live.channel;

import tv.athena.live.channel.api.IChannelApi;

/** Stand-in for the host app's channel service. */
public interface IChannelService {
    IChannelApi getChannelApi();
}
