/*
 * Event wrapping one immutable int index, which is read through a logging getter; any int,
 * including a negative one, is stored as given.
 */
package events.webview;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

/**
 * 被点击的麦序的下标
 */
public final class ZensaTraSeatItemClickEventArgs {
    private final int index;

    public ZensaTraSeatItemClickEventArgs(int index) {
        this.index = index;
    }

    public final int getIndex() {
        LogInjectManager.info("Inject_ZensaTraSeatItemClickEventArgs", new Object[]{"getIndex"});
        return index;
    }
}
