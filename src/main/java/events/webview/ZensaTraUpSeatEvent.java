/*
 * Event carrying a uid and an int welcomeState, which are exposed through logging getters as the
 * raw uid and a boolean.
 */
package events.webview;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

/**
 * 上麦Event
 */
public final class ZensaTraUpSeatEvent {
    private final long uid;
    private final int welcomeState;

    public ZensaTraUpSeatEvent(long uid, int welcomeState) {
        this.uid = uid;
        this.welcomeState = welcomeState;
    }

    public final long getUid() {
        LogInjectManager.info("Inject_ZensaTraUpSeatEvent", new Object[]{"getUid"});
        return uid;
    }

    public final boolean isWelcomeSeat() {
        LogInjectManager.info("Inject_ZensaTraUpSeatEvent", new Object[]{"isWelcomeSeat"});
        // Only a welcomeState of exactly 1 yields true; 0, 2 and negative values all yield false.
        return welcomeState == 1;
    }
}
