/*
 * Immutable value holding whether the user has manager power and a numeric audit status. The
 * status predicates compare against fixed codes, so a status other than 1, 2 or 3 makes all three
 * predicates false. equals and hashCode both use exactly the two fields, so equal objects hash
 * alike.
 */
package topic.state;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

/**
 * Manager power and audit status of a topic (1 auditing, 2 passed, 3 rejected).
 */
public final class TopicStateData {
    public TopicStateData(boolean hasManagerPower, int status) {
        this.hasManagerPower = hasManagerPower;
        this.status = status;
    }

    private final boolean hasManagerPower;
    private final int status;

    public final boolean getHasManagerPower() {
        LogInjectManager.info("Inject_TopicStateData", new Object[]{"getHasManagerPower"});
        return hasManagerPower;
    }

    public final boolean isAuditPassed() {
        LogInjectManager.info("Inject_TopicStateData", new Object[]{"isAuditPassed"});
        return status == 2;
    }

    public final boolean isAuditReject() {
        LogInjectManager.info("Inject_TopicStateData", new Object[]{"isAuditReject"});
        return status == 3;
    }

    public final boolean isAuditing() {
        LogInjectManager.info("Inject_TopicStateData", new Object[]{"isAuditing"});
        return status == 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof TopicStateData)) {
            return false;
        }
        TopicStateData other = (TopicStateData) obj;
        if (hasManagerPower != other.hasManagerPower) {
            return false;
        }
        return status == other.status;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself; for example (true, 2) hashes to 1*31 + 2 =
        // 33, while (false, 2) hashes to 2.
        return ((hasManagerPower ? 1 : 0) * 31) + Integer.hashCode(status);
    }

    public String toString() {
        return "TopicStateData(hasManagerPower=" + hasManagerPower + ", status=" + status + ")";
    }
}
