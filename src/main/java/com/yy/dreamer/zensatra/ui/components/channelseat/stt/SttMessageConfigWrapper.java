/*
 * Factory the channel template uses to build STTMessageComponent instances and to say where they
 * go. The constructor registers one ComponentConfig, 400 with the layout_skill_stt_message view
 * id, under ElvoDexBaseConfig. createInstance and createComponent each build a new component that
 * carries the given Bundle as its arguments. getConfigBundle supplies the setup bundle from
 * PcContainerPluginConfig for that same namespace only.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.container.config.ElvoDexBaseConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.yy.dreamer.plugin.dreamerbaseroom.template.PcContainerPluginConfig;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Factory for STTMessageComponent that registers a layout config only under the ElvoDexBaseConfig
 * namespace.
 */
public class SttMessageConfigWrapper extends ComponentFactory<STTMessageComponent> {

    public SttMessageConfigWrapper() {
        super(500);
        // configMap is replaced here rather than added to, so after construction it holds only the
        // ElvoDexBaseConfig entry.
        configMap = new HashMap<>();
        configMap.put(ElvoDexBaseConfig.class,new ComponentConfig(400,R.id.layout_skill_stt_message));
    }

    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper","creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class namespace) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper","getConfigBundle",namespace);
        // The check compares Class objects by identity. Only exactly ElvoDexBaseConfig gets a
        // bundle; any subclass or other namespace gets null.
        if(namespace == ElvoDexBaseConfig.class){
            return PcContainerPluginConfig.setUpSTTMessageComponentWithBundle();
        } else {
            return null;
        }
    }

    /**
     * Each call makes a new STTMessageComponent; the Bundle is not read here and is only set as
     * the component's arguments.
     */
    public final STTMessageComponent createComponent(Bundle args) {
        LogInjectManager.info("Inject_ElvoDexBaseConfigWrapper","creatInstance",args);
        STTMessageComponent component = new STTMessageComponent();
        component.setArguments(args);
        return component;
    }
}
