/*
 * Declares a callback that receives a non-null list of STT message items in one delivery.
 */
package zensatra.stt;

import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SttDeliveryListener {
    void onDeliveryMessages(@NotNull List<STTMessageItem> messages);
}
