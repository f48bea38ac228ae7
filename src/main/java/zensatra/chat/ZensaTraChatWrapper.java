/*
 * Creates the chat container component for the channel template. The constructor registers one
 * config entry; createInstance and createComponent both build a new SyroVioContainerComponent and
 * attach the given bundle as its arguments, and getConfigBundle supplies no bundle for any class.
 */
package zensatra.chat;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.game.baseroom.BaseChatGameContainerConfig;
import com.yy.dreamer.plugin.baseroom.components.SyroVioContainerComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Builds the skill-room chat component (the chat container, SyroVioContainerComponent), registered
 * only under BaseChatGameContainerConfig.
 */
public class ZensaTraChatWrapper extends ComponentFactory<SyroVioContainerComponent> {
    public ZensaTraChatWrapper() {
        super(500);
        this.configs = new HashMap();
        // BaseChatGameContainerConfig is the only key, so a lookup in this map by any other config
        // class finds no entry.
        this.configs.put(BaseChatGameContainerConfig.class, new ComponentConfig(100, 1057358087));
    }

    public final SyroVioContainerComponent createComponent(Bundle bundle) {
        // The tag names the config rather than this class and logs the same "creatInstance" action
        // as createInstance, so one createInstance call writes two identical log lines.
        LogInjectManager.info("Inject_BaseChatGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        SyroVioContainerComponent zensaTraChatComponent = new SyroVioContainerComponent();
        zensaTraChatComponent.setArguments(bundle);
        return zensaTraChatComponent;
    }

    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_BaseChatGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class cls) {
        LogInjectManager.info("Inject_BaseChatGameContainerConfigWrapper", new Object[]{"getConfigBundle", cls});
        return null;
    }
}
