/*
 * Value pairing contribution and rank as longs, with equality and hashing over both fields. Only
 * rank has a getter, and that getter logs each call before returning.
 */
package events.webview;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

/**
 * 技能房排行信息变化
 */
public final class ZensaTraRankingChangeEventArgs {
    private long contribution;
    private long rank;

    public ZensaTraRankingChangeEventArgs(long contribution, long rank) {
        this.contribution = contribution;
        this.rank = rank;
    }

    public final long getRank() {
        LogInjectManager.info("Inject_ZensaTraRankingChangeEventArgs", new Object[]{"getRank"});
        return rank;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ZensaTraRankingChangeEventArgs)) {
            return false;
        }
        ZensaTraRankingChangeEventArgs obj = (ZensaTraRankingChangeEventArgs) other;
        // Contribution is compared first, and rank only when the contributions match.
        if (this.contribution != obj.contribution) {
            return false;
        }
        return this.rank == obj.rank;
    }

    @Override
    public int hashCode() {
        // Long.hashCode mixes the high and low 32 bits of each value, and the two hashes are
        // combined with a 31 multiplier; e.g. contribution 5 and rank 2 give 5*31+2 = 157.
        return (Long.hashCode(this.contribution) * 31) + Long.hashCode(this.rank);
    }

    @Override
    public String toString() {
        return "ZensaTraRankingChangeEventArgs(contribution=" + this.contribution + ", rank=" + this.rank + ")";
    }
}
