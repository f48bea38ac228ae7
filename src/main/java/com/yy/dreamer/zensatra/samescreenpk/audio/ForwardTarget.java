/*
 * Immutable value that names a forwarding destination by uid, sid and ssid, and is what
 * AudioForwardApi start and stop calls take. Equality and hashing cover all three ids, so
 * instances with equal ids match as map keys. The getters log each read, while toString, equals
 * and hashCode read the fields directly without logging.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ForwardTarget {
    private final long uid;
    private final long sid;
    private final long ssid;

    public ForwardTarget(final long uid, final long sid, final long ssid) {
        this.uid = uid;
        this.sid = sid;
        this.ssid = ssid;
    }

    public final long getSid() {
        LogInjectManager.info("Inject_ForwardTarget", new Object[]{"getSid"});
        return this.sid;
    }

    public final long getSsid() {
        LogInjectManager.info("Inject_ForwardTarget", new Object[]{"getSsid"});
        return this.ssid;
    }

    public final long getUid() {
        LogInjectManager.info("Inject_ForwardTarget", new Object[]{"getUid"});
        return this.uid;
    }


    @NotNull
    @Override
    public String toString() {
        return "ForwardTarget(uid=" + this.uid + ", sid=" + this.sid + ", ssid=" + this.ssid + ")";
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with multiplier 31 in declaration order. For example,
        // uid=1, sid=2, ssid=3 gives (1*31+2)*31+3 = 1026.
        int result = Long.hashCode(this.uid);
        result = result * 31 + Long.hashCode(this.sid);
        result = result * 31 + Long.hashCode(this.ssid);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so a null argument returns false.
        if (!(other instanceof ForwardTarget)) {
            return false;
        }
        ForwardTarget that = (ForwardTarget) other;
        if (this.uid != that.uid) {
            return false;
        }
        if (this.sid != that.sid) {
            return false;
        }
        if (this.ssid != that.ssid) {
            return false;
        }
        return true;
    }
}
