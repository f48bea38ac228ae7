package com.yy.core.channel;

/**
 * Stand-in for the host's channel info: the top channel and sub channel ids of a channel.
 */
public class ChannelInfo {
    public long topSid;
    public long subSid;

    public ChannelInfo(long topSid, long subSid) {
        this.topSid = topSid;
        this.subSid = subSid;
    }
}
