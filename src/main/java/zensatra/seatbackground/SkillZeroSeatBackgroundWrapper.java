/*
 * Creates the zero-seat background component for the channel template. The constructor registers a
 * single config entry; createInstance delegates to createComponent, which builds a fresh component
 * on each call and passes the bundle as its arguments, and getConfigBundle returns null for every
 * class.
 */
package zensatra.seatbackground;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.container.config.ElvoDexBaseConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.zensatra.ui.components.channelseat.seatbackground.SkillZeroSeatBackgroundComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Builds the zero-seat background component, registered only under ElvoDexBaseConfig.
 */
public class SkillZeroSeatBackgroundWrapper extends ComponentFactory<SkillZeroSeatBackgroundComponent> {
    public SkillZeroSeatBackgroundWrapper() {
        super(500);
        this.configs = new HashMap();
        this.configs.put(ElvoDexBaseConfig.class, new ComponentConfig(400, 1057358112));
    }

    public final SkillZeroSeatBackgroundComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper", new Object[]{"creatInstance", bundle});
        SkillZeroSeatBackgroundComponent skillZeroSeatBackgroundComponent = new SkillZeroSeatBackgroundComponent();
        // The bundle is attached before the component is returned, so the caller receives it with
        // arguments already set; whatever bundle is given, null included, is passed as is.
        skillZeroSeatBackgroundComponent.setArguments(bundle);
        return skillZeroSeatBackgroundComponent;
    }

    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // This method and createComponent log under the same tag and action, so each
        // createInstance call produces two matching log lines.
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper", new Object[]{"creatInstance", bundle});
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class cls) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper", new Object[]{"getConfigBundle", cls});
        return null;
    }
}
