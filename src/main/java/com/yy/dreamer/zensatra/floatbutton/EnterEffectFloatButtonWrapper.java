/*
 * Tells the channel template how to build the float button component, a
 * PcSayHelloFloatButtonComponent. The constructor maps BaseEnterEffectGameContainerConfig to a
 * ConfigEntry holding 400 and the voice room float button view id. createComponent builds a new
 * component with the given bundle as its arguments.
 */
package com.yy.dreamer.zensatra.floatbutton;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class EnterEffectFloatButtonWrapper extends ComponentWrapper<PcSayHelloFloatButtonComponent> {

    public EnterEffectFloatButtonWrapper() {
        super(500);

        // A fresh map replaces any inherited one, leaving this single entry.
        super.configMap = new HashMap<>();

        super.configMap.put(
                BaseEnterEffectGameContainerConfig.class,
                new ConfigEntry(
                        400,
                        R.id.dskill_voice_room_float_button
                )
        );
    }

    @Override
    public ChannelComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseEnterEffectGameContainerConfigWrapper", "creatInstance", bundle);
        // Delegates to createFloatButtonComponent, which logs again, so each creation writes two
        // log lines.
        return createFloatButtonComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class aClass) {
        LogInjectManager.info("Inject_BaseEnterEffectGameContainerConfigWrapper", "getConfigBundle", aClass);
        // Returns null for every config class, whatever is asked.
        return null;
    }

    public final PcSayHelloFloatButtonComponent createFloatButtonComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseEnterEffectGameContainerConfigWrapper", "creatInstance", bundle);
        PcSayHelloFloatButtonComponent component = new PcSayHelloFloatButtonComponent();
        // The caller's bundle is attached as the component's arguments unchanged.
        component.setArguments(bundle);
        return component;
    }
}
