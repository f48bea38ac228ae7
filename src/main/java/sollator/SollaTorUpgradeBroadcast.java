package sollator;

import com.yy.core.yyp.smart.BroadcastCallback;
import com.yy.core.yyp.smart.anotation.AlleLia;
import com.yy.dreamer.minigame.seat.data.SollaTorEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Broadcast declared through AlleLia; each received payload reaches the callback as a
 * SollaTorEntity.
 */
public interface SollaTorUpgradeBroadcast {
    @AlleLia(max = 6699, min = 1000, appId = 1)
    @NotNull
    String sollaTorUpgrade(@NotNull BroadcastCallback<SollaTorEntity> broadcastCallback);
}
