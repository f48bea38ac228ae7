package com.duowan.mobile.basemedia.watchlive.template.generate;

import android.os.Bundle;

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

/**
 * Stand-in for the host template's other wrapper base (its older API): the same wrapper as
 * ComponentFactory, whose entries are ConfigEntry and whose creator is createComponent.
 */
public abstract class ComponentWrapper<T extends ChannelComponent> extends ComponentFactory<T> {
    public ComponentWrapper(int level) {
        super(level);
    }

    public abstract ChannelComponent createComponent(Bundle bundle);

    @Override
    public IComponent createInstance(Bundle bundle) {
        return createComponent(bundle);
    }
}
