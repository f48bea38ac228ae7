/*
 * Contract for looking up which channel component classes match a given layout config.
 */
package com.yy.dreamer.plugin.game.factory;

import com.duowan.mobile.dispatcher.model.LayoutConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComponentListFinder {
    /**
     * The config may be null, but implementations must still return a non-null list, such as an
     * empty one.
     */
    @NotNull
    List<Class<? extends ChannelComponent>> findMatchedComponentList(@Nullable LayoutConfig config);
}
