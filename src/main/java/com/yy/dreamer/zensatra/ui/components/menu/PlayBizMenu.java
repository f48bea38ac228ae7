/*
 * Declares the operations a play-entry menu offers: setup and teardown, an asynchronous check on a
 * string argument, a cached entrance list and a request for fresh entries.
 */
package com.yy.dreamer.zensatra.ui.components.menu;

import com.yy.core.room.protocol.BaseEntity;

import io.reactivex.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PlayBizMenu {
    public void init();

    public void unInit();

    @NotNull
    public Single<BaseEntity> canPlay(@NotNull String str);

    @NotNull
    public List<PlayEntranceBean> getPlayBizCache();

    public void reqPlayBiz();
}
