/*
 * Sets up and tears down the JavaScript bridge methods for the skill room seats. initWebInject
 * builds each handler, keeps most of them in static fields and registers them with
 * JavascriptRegistry. The two seat-list methods are also passed to ZensaTraUnionDiffApi when the
 * DartsApi lookup returns it. Two handlers are started there, and unInitWebInject only stops those
 * two; it unregisters nothing. Calling unInitWebInject before initWebInject does nothing, because
 * the fields it reads are still null.
 */
package zensatra.webinject;

import ktv.jsmethod.GetSeatAndOpenStationMethod;
import ktv.jsmethod.GetSeatAndOrderMethod;
import ktv.jsmethod.GetLantaRenSeatUserListMethod;
import ktv.jsmethod.JoinSeatMethod;
import ktv.jsmethod.ListenerLantaRenSeatUserListChangeMethod;
import ktv.jsmethod.ZensaTraSeatChangedEvent;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.common.javascript.JavascriptRegistry;
import com.yy.dreamer.zensatra.core.ZensaTraUnionDiffApi;

/**
 * Registers the skill room's JavaScript methods and starts or stops their listeners.
 */
public final class ZensaTraWebInjectManager {
    public static final ZensaTraWebInjectManager instance = new ZensaTraWebInjectManager();
    /**
     * Static fields, so handlers from one initWebInject call are shared by the singleton and
     * overwritten by the next call.
     */
    private static ZensaTraSeatChangedEvent webInjectHandler;
    private static ListenerLantaRenSeatUserListChangeMethod zensaTraHandler;
    private static GetSeatAndOpenStationMethod webApiHandler;
    private static JoinSeatMethod channelHandler;
    private static GetLantaRenSeatUserListMethod lantaRenSeatUserListMethod;
    private static GetSeatAndOrderMethod ktvSeatAndOrderMethod;

    private ZensaTraWebInjectManager() {
    }

    /**
     * Creates each handler and registers it with JavascriptRegistry. The two seat methods are also
     * handed to ZensaTraUnionDiffApi when that service is available.
     */
    public final void initWebInject() {
        LogInjectManager.info("Inject_ZensaTraWebInjectManager", new Object[]{"initWebInject"});
        GetSeatAndOrderMethod method = new GetSeatAndOrderMethod();
        ktvSeatAndOrderMethod = method;
        JavascriptRegistry.INSTANCE.register(method);
        // The lookup may return null when the service is unavailable; the method is then only
        // registered with JavascriptRegistry.
        ZensaTraUnionDiffApi dartsNullable = DartsApi.getDartsNullable(ZensaTraUnionDiffApi.class);
        if (dartsNullable != null) {
            dartsNullable.addKtvGetSeatAndOrderMethod(method);
        }
        GetLantaRenSeatUserListMethod listMethod = new GetLantaRenSeatUserListMethod();
        lantaRenSeatUserListMethod = listMethod;
        JavascriptRegistry.INSTANCE.register(listMethod);
        // The service is looked up again instead of reusing dartsNullable, and each addition is
        // guarded by its own null check.
        ZensaTraUnionDiffApi diffApi = DartsApi.getDartsNullable(ZensaTraUnionDiffApi.class);
        if (diffApi != null) {
            diffApi.addGetLantaRenSeatUserListMethod(listMethod);
        }
        webInjectHandler = new ZensaTraSeatChangedEvent();
        // Started right away; unInitWebInject later stops it through this field.
        webInjectHandler.start();
        zensaTraHandler = new ListenerLantaRenSeatUserListChangeMethod();
        // Started before being registered with JavascriptRegistry.
        zensaTraHandler.start();
        if (zensaTraHandler != null) {
            JavascriptRegistry.INSTANCE.register(zensaTraHandler);
        }
        webApiHandler = new GetSeatAndOpenStationMethod();
        JavascriptRegistry.INSTANCE.register(webApiHandler);
        channelHandler = new JoinSeatMethod();
        JavascriptRegistry.INSTANCE.register(channelHandler);
        // No field holds this handler, so no reference to it remains after registration.
        JavascriptRegistry.INSTANCE.register(new app.jsbridge.HasCompereGreetToolMethod());
    }
    public final void unInitWebInject() {
        LogInjectManager.info("Inject_ZensaTraWebInjectManager", new Object[]{"unInitWebInject"});
        // Read into a local before the null check; a null field means initWebInject has not run.
        ZensaTraSeatChangedEvent webInjectHandler2 = webInjectHandler;
        if (webInjectHandler2 != null) {
            webInjectHandler2.stop();
        }
        ListenerLantaRenSeatUserListChangeMethod zensaTraHandler2 = zensaTraHandler;
        if (zensaTraHandler2 != null) {
            zensaTraHandler2.stop();
        }
    }
}
