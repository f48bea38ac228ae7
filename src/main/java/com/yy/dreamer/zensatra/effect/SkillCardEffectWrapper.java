/*
 * Tells the channel template how to build the skill card effect component. The constructor maps
 * BaseGiftGameContainerConfig to a ConfigEntry holding 300 and the skill gift container view id.
 * createComponent builds a new SkillCardEffectComponent carrying the given bundle.
 */
package com.yy.dreamer.zensatra.effect;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class SkillCardEffectWrapper extends ComponentWrapper<SkillCardEffectComponent> {

    public SkillCardEffectWrapper() {
        super(500);

        // The map is replaced rather than added to, so this wrapper holds exactly this one config
        // entry.
        super.configMap = new HashMap<>();

        super.configMap.put(
                BaseGiftGameContainerConfig.class,
                new ConfigEntry(
                        300,
                        R.id.dskill_gift_skill_container
                )
        );
    }

    @Override
    public ChannelComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", bundle);
        // Delegates to createSkillCardEffect, which logs again, so each creation writes two log
        // lines.
        return createSkillCardEffect(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class aClass) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "getConfigBundle", aClass);
        // Returns null for every config class.
        return null;
    }

    public final SkillCardEffectComponent createSkillCardEffect(Bundle bundle) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", bundle);
        SkillCardEffectComponent component = new SkillCardEffectComponent();
        // The caller's bundle becomes the component's arguments unchanged, and may be null.
        component.setArguments(bundle);
        return component;
    }
}
