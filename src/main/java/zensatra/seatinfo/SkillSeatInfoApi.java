package zensatra.seatinfo;

import com.yy.core.yyp.smart.anotation.AlleLia2;
import com.yy.core.yyp.smart.anotation.SmartParam;
import com.yy.core.yyp.smart.anotation.SmartUri2;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.__a;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Skill-room seat info, fetched on request or pushed when it changes. Each request method pairs a
 * request id with its response id.
 */
public interface SkillSeatInfoApi {
    /**
     * Suspending call whose result is a SkillSeatInfoEntity delivered through the Continuation.
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1381, rsp = 1382)
    Object obtainSeatInfo(@SmartParam("ssid") long ssid, @NotNull Continuation<? super SkillSeatInfoEntity> continuation);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2661, rsp = 2662)
    Object preloadSeatInfo(@SmartParam("sid") long sid, @SmartParam("ssid") long ssid, @NotNull Continuation<? super SkillSeatInfoEntity> continuation);

    /**
     * Its min id equals obtainSeatInfo's rsp id (1382), so pushed changes share that response's
     * message type.
     */
    @Nullable
    @AlleLia2(appId = 1, max = 6188, min = 1382)
    __a<SkillSeatInfoEntity> onReceiveSeatInfoChanged();
}
