/*
 * Registers how the seat background component is produced for the channel template. The
 * constructor fills configMap; createInstance and createComponent each build a fresh component
 * carrying the given bundle; getConfigBundle supplies no bundle.
 */
package app.zensatra.seatbg;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.container.config.ElvoDexBaseConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.zensatra.ui.components.channelseat.seatbackground.SkillZeroSeatBackgroundComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Builds SkillZeroSeatBackgroundComponent and maps ElvoDexBaseConfig to the seat background view
 * id.
 */
public class SkillZeroSeatConfigWrapper extends ComponentWrapper<SkillZeroSeatBackgroundComponent> {
    public SkillZeroSeatConfigWrapper() {
        super(500);
        HashMap hashMap = new HashMap();
        this.configMap = hashMap;
        // Only ElvoDexBaseConfig is mapped: it points to the seat background view id, with 400 as
        // the entry's first argument. Any other config class finds no entry in this map.
        hashMap.put(ElvoDexBaseConfig.class, new ConfigEntry(400, R.id.dreamer_channel_component_seatbackground));
    }

    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper", new Object[]{"creatInstance", bundle});
        // Delegates to createComponent, so one call logs the creatInstance label twice, once here
        // and once there.
        return createComponent(bundle);
    }

    public Bundle getConfigBundle(Class cls) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper", new Object[]{"getConfigBundle", cls});
        // Returns null for every class argument.
        return null;
    }

    public final SkillZeroSeatBackgroundComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper", new Object[]{"creatInstance", bundle});
        SkillZeroSeatBackgroundComponent skillZeroSeatBackgroundComponent = new SkillZeroSeatBackgroundComponent();
        skillZeroSeatBackgroundComponent.setArguments(bundle);
        return skillZeroSeatBackgroundComponent;
    }
}
