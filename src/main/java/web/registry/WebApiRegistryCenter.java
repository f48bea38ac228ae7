/*
 * Singleton that registers and unregisters three JavaScript API modules as a group, calling them
 * in the same order in both directions. The modules are static and created once during class
 * initialization, so repeated register and unRegister calls act on the same instances.
 */
package web.registry;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.dreamer.obbevia.bind.BindYyChannelJsModule;
import com.yy.mobile.plugin.fennero.ui.components.edit.fragment.elvodex.ElvoDexApi;
import com.yy.mobile.plugin.fennero.ui.components.edit.fragment.elvodex.ElvoDexEditApi;

public final class WebApiRegistryCenter {
    /**
     * Initialized before the module fields because static initializers run in textual order; this
     * causes no harm, since the constructor touches none of them.
     */
    public static final WebApiRegistryCenter instance = new WebApiRegistryCenter();
    private static final BindYyChannelJsModule obbeViaBindApi;
    private static final ElvoDexApi elvoDexApi = new ElvoDexApi();
    private static final ElvoDexEditApi elvoDexEditApi;

    static {
        obbeViaBindApi = new BindYyChannelJsModule();
        elvoDexEditApi = new ElvoDexEditApi();
    }

    private WebApiRegistryCenter() {
    }

    public final void register() {
        LogInjectManager.info("Inject_WebApiRegistryCenter", new Object[]{"register"});
        obbeViaBindApi.register();
        elvoDexApi.register();
        elvoDexEditApi.register();
    }

    public final void unRegister() {
        LogInjectManager.info("Inject_WebApiRegistryCenter", new Object[]{"unRegister"});
        obbeViaBindApi.unregister();
        elvoDexApi.unregister();
        elvoDexEditApi.unregister();
    }


}
