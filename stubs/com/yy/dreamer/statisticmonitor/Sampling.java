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
