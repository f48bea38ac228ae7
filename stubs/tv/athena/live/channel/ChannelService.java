/*
 * Keeps the last joined channel; leave resets it to null.
 */
package tv.athena.live.channel;

import com.yy.core.channel.ChannelInfo;

import tv.athena.live.channel.api.IChannelApi;

/** Stand-in for the host app's channel service implementation: remembers the joined channel. */
public class ChannelService implements IChannelService, IChannelApi {
    private volatile ChannelInfo current;

    public void join(long topSid, long subSid) {
        current = new ChannelInfo(topSid, subSid);
    }

    public void leave() {
        current = null;
    }

    @Override
    public IChannelApi getChannelApi() {
        return this;
    }

    @Override
    public ChannelInfo getCurrentChannel() {
        return current;
    }
}
