package com.yy.mobile.plugin.fennero.core.baseroom.bean;

import java.util.List;

/** Stand-in for the host's room tag tree (the tags a room may switch to). Java, so data reads as a property and as getData(). */
public class QueryRoomTagTreeInfoResult {
    private final List<String> data;

    public QueryRoomTagTreeInfoResult(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }
}
