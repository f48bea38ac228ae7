/*
 * Builds ZensaTraCompatComponent instances for the component template framework and declares where
 * they are placed. The constructor registers one config entry keyed by
 * BaseContainerGameContainerConfig. createInstance and newComponent each log the call and return a
 * new component that carries the given Bundle as its arguments. getConfigBundle supplies no
 * bundle.
 */
package com.yy.dreamer.zensatra.ui.components.channelcompat;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig;
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class ZensaTraCompatComponentFactory extends ComponentFactory<ZensaTraCompatComponent> {

    public ChannelComponent createInstance(Bundle bundle) {
        // Logs, then delegates to newComponent, which logs the same "creatInstance" entry again
        // before building the component.
        LogInjectManager.info("Inject_BaseContainerGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        return ZensaTraCompatComponentFactory.this.newComponent(bundle);
    }

    public Bundle getConfigBundle(Class componentConfigClazz) {
        // Returns null for every config class after logging the request.
        LogInjectManager.info("Inject_BaseContainerGameContainerConfigWrapper", new Object[]{"getConfigBundle", componentConfigClazz});
        return null;
    }

    public ZensaTraCompatComponentFactory() {
        super(500);

        this.configMap = new HashMap();
        // Only BaseContainerGameContainerConfig is mapped, and it points the component at the
        // drp_rl_room_container view.
        this.configMap.put(BaseContainerGameContainerConfig.class, new ComponentConfig(100, R.id.drp_rl_room_container));
    }

    public final ZensaTraCompatComponent newComponent(Bundle bundle) {
        String api = "creatInstance";
        LogInjectManager.info("Inject_BaseContainerGameContainerConfigWrapper", new Object[]{api, bundle});
        ZensaTraCompatComponent zensaTraCompatComponent = new ZensaTraCompatComponent();
        BaseRoomComponent baseRoomComponent = zensaTraCompatComponent;
        baseRoomComponent.setArguments(bundle);
        return zensaTraCompatComponent;
    }

}
