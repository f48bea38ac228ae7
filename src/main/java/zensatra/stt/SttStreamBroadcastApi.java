/*
 * Declares one broadcast watch method that takes a String BroadcastCallback and returns a String.
 */
package zensatra.stt;

import com.yy.core.yyp.smart.BroadcastCallback;
import com.yy.core.yyp.smart.anotation.AlleLia;

import org.jetbrains.annotations.NotNull;

public interface SttStreamBroadcastApi {
    @AlleLia(appId = 2, max = 6688, min = 100)
    @NotNull
    String watchSTTStreamBroadCast(@NotNull BroadcastCallback<String> broadcastCallback);
}
