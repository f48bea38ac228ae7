/*
 * Registers how the chat component is produced for the channel template. The constructor fills
 * configMap; createInstance and createComponent each build a fresh ZensaTraChatComponent carrying
 * the given bundle; getConfigBundle supplies no bundle.
 */
package chatconfig;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.game.baseroom.BaseChatGameContainerConfig;
import com.yy.dreamer.zensatra.ui.components.channelchat.ZensaTraChatComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Builds ZensaTraChatComponent and maps BaseChatGameContainerConfig to the chat game container
 * view id.
 */
public class ZensaTraChatConfigWrapper extends ComponentWrapper<ZensaTraChatComponent> {
    public ZensaTraChatConfigWrapper() {
        super(500);
        HashMap hashMap = new HashMap();
        this.configMap = hashMap;
        // Only BaseChatGameContainerConfig is mapped: it points to the chat game container view
        // id, with 100 as the entry's first argument. Any other config class finds no entry.
        hashMap.put(BaseChatGameContainerConfig.class, new ConfigEntry(100, R.id.dreamer_channel_component_chat_game_container));
    }

    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_BaseChatGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        // Delegates to createComponent, which logs the same creatInstance label, so each call
        // leaves two log entries.
        return createComponent(bundle);
    }

    public Bundle getConfigBundle(Class cls) {
        LogInjectManager.info("Inject_BaseChatGameContainerConfigWrapper", new Object[]{"getConfigBundle", cls});
        // Null for every class argument.
        return null;
    }

    public final ZensaTraChatComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseChatGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        ZensaTraChatComponent zensaTraChatComponent = new ZensaTraChatComponent();
        zensaTraChatComponent.setArguments(bundle);
        return zensaTraChatComponent;
    }
}
