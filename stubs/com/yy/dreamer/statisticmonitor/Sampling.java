package com.yy.dreamer.statisticmonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for a sampling of the host's load monitor: its events in order and its uid list. */
public class Sampling {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private volatile List<Long> uidList = Collections.emptyList();

    public void addEvent(String event) {
        events.add(event);
    }

    /** The event for one user (e.g. a seat's avatar loaded). */
    public void addEvent(String event, String uid) {
        events.add(event + ":" + uid);
    }

    public List<String> getEvents() {
        return events;
    }

    public List<Long> getUidList() {
        return uidList;
    }

    public void setUidList(List<Long> uidList) {
        this.uidList = uidList;
    }
}
