/*
 * Declares seat-info calls: obtainSeatInfo yields a SkillSeatInfoEntity for an ssid through the
 * continuation, preloadSeatInfo does the same keyed by sid and ssid, and onReceiveSeatInfoChanged
 * exposes later entities as a channel.
 */
package app.zensatra.seatinfo;

import com.yy.core.yyp.smart.anotation.AlleLia2;
import com.yy.core.yyp.smart.anotation.SmartParam;
import com.yy.core.yyp.smart.anotation.SmartUri2;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.ReceiveChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SkillSeatInfoApi {
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1381, rsp = 1382)
    Object obtainSeatInfo(@SmartParam("ssid") long ssid, @NotNull Continuation<? super SkillSeatInfoEntity> continuation);

    @Nullable
    @AlleLia2(appId = 1, max = 6188, min = 1382)
    ReceiveChannel<SkillSeatInfoEntity> onReceiveSeatInfoChanged();

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2661, rsp = 2662)
    Object preloadSeatInfo(@SmartParam("sid") long sid, @SmartParam("ssid") long ssid, @NotNull Continuation<? super SkillSeatInfoEntity> continuation);
}
