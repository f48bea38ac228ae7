/*
 * Creates a non-null ChannelModel of the requested class, typed as that class.
 */
package com.yy.mobile.lifecycle.channel;

import org.jetbrains.annotations.NotNull;

public interface ChannelModelFactory {
    @NotNull
    <T extends ChannelModel> T create(@NotNull Class<T> modelClass);
}
