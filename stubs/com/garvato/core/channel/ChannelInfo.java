package com.garvato.core.channel;

/** Stand-in for the host app's channel info: the top and sub channel ids. */
public class ChannelInfo {
    public long topSid;
    public long subSid;

    public ChannelInfo(long topSid, long subSid) {
        this.topSid = topSid;
        this.subSid = subSid;
    }
}
