package com.yy.mobile.plugin.fennero.core.ugcliveroom.entity;

/**
 * Stand-in for the host's UGC room-topic entity: the topic set last, the one in review or shown
 * (topic), its review status (0 none set, 1 in review, 2 passed, 3 refused) and whether the room
 * uses a topic. (Java, so that Kotlin callers may read each field as a property or call its getter,
 * as the plug-in does both.)
 */
public class ObbeViaTopicInfo {
    private final String topic;
    private final String lastTopic;
    private final int status;
    private final boolean useTopic;

    public ObbeViaTopicInfo(String topic, String lastTopic, int status, boolean useTopic) {
        this.topic = topic;
        this.lastTopic = lastTopic;
        this.status = status;
        this.useTopic = useTopic;
    }

    public String getTopic() {
        return topic;
    }

    public String getLastTopic() {
        return lastTopic;
    }

    public int getStatus() {
        return status;
    }

    public boolean getUseTopic() {
        return useTopic;
    }

    @Override
    public String toString() {
        return "ObbeViaTopicInfo(topic=" + topic + ", lastTopic=" + lastTopic + ", status=" + status + ", useTopic=" + useTopic + ")";
    }
}
