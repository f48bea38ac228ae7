/*
 * Factory for SkillCardEffectComponent. Its constructor registers one ComponentConfig for
 * BaseGiftGameContainerConfig that points at the dskill_gift_skill_container view id, which places
 * the component in layouts of that type. createInstance goes through createComponent, which
 * attaches the given bundle as the component's arguments.
 */
package com.yy.dreamer.zensatra.effect;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class SkillCardEffectFactory extends ComponentFactory<SkillCardEffectComponent> {

    public SkillCardEffectFactory() {
        super(500);
        // Assigns a fresh map, so this single entry is the whole config for the factory.
        this.configMap = new HashMap<>();
        this.configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, R.id.dskill_gift_skill_container));
    }

    /**
     * Builds a new component on every call and stores the bundle through BaseRoomComponent's
     * setArguments.
     */
    public final SkillCardEffectComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        SkillCardEffectComponent component = new SkillCardEffectComponent();
        ((BaseRoomComponent) component).setArguments(bundle);
        return component;
    }

    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", new Object[]{"creatInstance", bundle});
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class cls) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", new Object[]{"getConfigBundle", cls});
        // Returns null for every class, so this factory supplies no extra config bundle.
        return null;
    }
}
