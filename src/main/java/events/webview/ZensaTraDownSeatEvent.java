/*
 * Event holding a uid and a me flag. Only the flag has a getter, which logs its call through
 * LogInjectManager before returning it.
 */
package events.webview;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

/**
 * 下麦Event
 */
public final class ZensaTraDownSeatEvent {
    private final long uid;
    private final boolean me;

    public ZensaTraDownSeatEvent(long uid, boolean me) {
        this.uid = uid;
        this.me = me;
    }

    public final boolean isMe() {
        LogInjectManager.info("Inject_ZensaTraDownSeatEvent", new Object[]{"isMe"});
        return me;
    }
}
