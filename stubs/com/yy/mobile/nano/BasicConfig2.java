package com.yy.mobile.nano;

/** Stand-in for the host's play-config protocol beans (generated Java): one play entry. */
public final class BasicConfig2 {
    private BasicConfig2() {
    }

    public static final class EntryInfo {
        public String entryUrl = "";
        public String entryName = "";
        public boolean enabled;
        public int entryType;
    }
}
