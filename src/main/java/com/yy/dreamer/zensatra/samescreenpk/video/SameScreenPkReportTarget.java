/*
 * Value object for a sid and ssid pair. equals, hashCode and toString all use both fields, so two
 * targets with the same pair compare equal and hash alike. The getters log through
 * LogInjectManager on each call, but equals and hashCode read the fields directly and log nothing.
 */
package com.yy.dreamer.zensatra.samescreenpk.video;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public final class SameScreenPkReportTarget {
    private final long sid;
    private final long ssid;

    public SameScreenPkReportTarget(long sid, long ssid) {
        this.sid = sid;
        this.ssid = ssid;
    }

    public final long getSid() {
        LogInjectManager.info(
                "Inject_SameScreenPkReportTarget",
                new Object[]{"getSid"}
        );
        return this.sid;
    }

    public final long getSsid() {
        LogInjectManager.info(
                "Inject_SameScreenPkReportTarget",
                new Object[]{"getSsid"}
        );
        return this.ssid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SameScreenPkReportTarget)) {
            return false;
        }
        SameScreenPkReportTarget sameScreenPkReportTarget = (SameScreenPkReportTarget) obj;
        if (this.sid != sameScreenPkReportTarget.sid) {
            return false;
        }
        return this.ssid == sameScreenPkReportTarget.ssid;
    }

    @Override
    public int hashCode() {
        // Computes 31 times the sid hash plus the ssid hash, which matches equals because both use
        // the same two fields. For example, sid 1 and ssid 2 give 31 + 2 = 33.
        return (Long.hashCode(this.sid) * 31) + Long.hashCode(this.ssid);
    }

    @Override
    public String toString() {
        return "SameScreenPkReportTarget(sid=" + this.sid + ", ssid=" + this.ssid + ")";
    }
}
