package tv.athena.live.channel.api;

import com.yy.core.channel.ChannelInfo;

/** Stand-in for the host app's channel API: the channel the user is in, or null. */
public interface IChannelApi {
    ChannelInfo getCurrentChannel();
}
