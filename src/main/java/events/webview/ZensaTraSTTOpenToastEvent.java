/*
 * Event wrapping one immutable boolean, which is read back through a getter that logs each call
 * via LogInjectManager.
 */
package events.webview;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

/**
 * STT提示弹窗 true打开 false关闭
 */
public final class ZensaTraSTTOpenToastEvent {
    private final boolean open;

    public ZensaTraSTTOpenToastEvent(boolean open) {
        this.open = open;
    }

    public final boolean isOpen() {
        LogInjectManager.info("Inject_ZensaTraSTTOpenToastEvent", new Object[]{"isOpen"});
        return open;
    }
}
