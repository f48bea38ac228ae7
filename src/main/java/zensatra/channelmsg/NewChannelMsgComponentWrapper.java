/*
 * Factory that registers one ComponentConfig, for BaseContainerGameContainerConfig, and builds
 * ZensaTraNewChannelMsgComponent instances. The constructor passes 500 to the parent and then
 * installs a fresh configMap. createInstance delegates to createComponent, which makes a new
 * component on each call and hands it the caller's Bundle as its arguments. Both methods log
 * first, so a single createInstance call logs twice.
 */
package zensatra.channelmsg;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig;
import com.yy.dreamer.zensatra.ui.components.newchannelmsg.ZensaTraNewChannelMsgComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * 创建 ZensaTraNewChannelMsgComponent 实例的工厂。
 *
 * @see ComponentFactory
 */
public class NewChannelMsgComponentWrapper extends ComponentFactory<ZensaTraNewChannelMsgComponent> {

    public NewChannelMsgComponentWrapper() {
        super(500);
        // Assigning a new map after super(...) drops any entries the parent put in configMap,
        // which leaves only the entry added below.
        configMap = new HashMap<>();
        configMap.put(BaseContainerGameContainerConfig.class,
                new ComponentConfig(500,
                        1057358127));
    }

    public ChannelComponent createInstance(Bundle arguments) {
        LogInjectManager.info("Inject_BaseContainerGameContainerConfigWrapper", new Object[]{"creatInstance", arguments});
        return createComponent(arguments);
    }

    public final ZensaTraNewChannelMsgComponent createComponent(Bundle arguments) {
        LogInjectManager.info("Inject_BaseContainerGameContainerConfigWrapper", new Object[]{"creatInstance", arguments});
        ZensaTraNewChannelMsgComponent component = new ZensaTraNewChannelMsgComponent();
        component.setArguments(arguments);
        return component;
    }

    /**
     * Returns null for every class passed in.
     */
    public Bundle getConfigBundle(Class clz) {
        LogInjectManager.info("Inject_BaseContainerGameContainerConfigWrapper", new Object[]{"getConfigBundle", clz});
        return null;
    }
}
