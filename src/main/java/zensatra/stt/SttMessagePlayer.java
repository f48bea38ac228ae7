/*
 * Declares a Runnable STT message player: add, clear, play and release, plus buffer removal and
 * update methods that return booleans.
 */
package zensatra.stt;

import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem;

import org.jetbrains.annotations.NotNull;

public interface SttMessagePlayer extends Runnable {
    void addMessage(@NotNull STTMessageItem messageItem);

    void clear();

    void play();

    void release();

    boolean removeFromBuffer(@NotNull STTMessageItem messageItem);

    boolean updateMessage(@NotNull STTMessageItem messageItem);
}
