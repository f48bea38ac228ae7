package com.yy.mobile.plugin.fennero.core.ugcliveroom.entity;

/**
 * Stand-in for the host's UGC room topic, as its topic broadcast carries it: whether the room uses
 * a topic, the audit status of the topic last set (0 none, 1 auditing, 2 passed, 3 rejected), that
 * topic, and the last topic that passed.
 */
public class ObbeViaTopicInfo {
    private final boolean useTopic;
    private final int status;
    private final String topic;
    private final String lastTopic;

    public ObbeViaTopicInfo(boolean useTopic, int status, String topic, String lastTopic) {
        this.useTopic = useTopic;
        this.status = status;
        this.topic = topic;
        this.lastTopic = lastTopic;
    }

    public boolean getUseTopic() {
        return useTopic;
    }

    public int getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public String getLastTopic() {
        return lastTopic;
    }
}
