/*
 * Contract for a list item view that displays one STTMessageItem passed to setUpMessage, reports
 * that message's string id (which may be null) and its numeric uid, and offers a resetView hook.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt;

import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 信息列表展示 item view
 *
 */
public interface MessageItemView {

    /**
     * 装载列表的数据
     */
    void setUpMessage(@NotNull STTMessageItem sttMessageItem);

    /**
     * 获取列表的消息 id
     */
    @Nullable
    String getMessageId();

    void resetView();

    long getMessageUid();
}
