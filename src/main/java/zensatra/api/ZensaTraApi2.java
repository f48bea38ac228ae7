package zensatra.api;

import com.yy.core.room.protocol.BaseEntity;
import com.yy.core.yyp.smart.BroadcastCallback;
import com.yy.core.yyp.smart.anotation.AlleLia;
import com.yy.core.yyp.smart.anotation.AlleLia2;
import com.yy.core.yyp.smart.anotation.SmartParam;
import com.yy.core.yyp.smart.anotation.SmartUri;
import com.yy.core.yyp.smart.anotation.SmartUri2;
import com.yy.dreamer.zensatra.core.entity.DoubleAvatarRsp;
import com.yy.dreamer.zensatra.core.entity.MeIsManagerRsp;
import com.yy.dreamer.zensatra.core.entity.RoomInviteUpSeatBroadcastInfo;
import com.yy.dreamer.zensatra.core.entity.VoiceTextEntity;
import com.yy.dreamer.zensatra.entity.RoomOwAndManagerListRsp;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.HeartWallRsp;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.WaitListEntity;
import com.yy.mobile.plugin.fennero.core.lantaren.bean.RoomRankingChangeBroadcastInfo;

import io.reactivex.Observable;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.__a;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ZensaTraApi2 {
    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant.
     */
    public static final int COMPERE_SEAT_ORDER = 1;


    /**
     * Methods with a trailing Continuation are Kotlin suspend functions seen from Java. The Object
     * return is either the result or the coroutine suspension marker, and the typed result arrives
     * through the continuation.
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2521, rsp = 2522)
    public Object queryHeartWall(
            @SmartParam("sid") long sid,
            @SmartParam("ssid") long ssid,
            @NotNull Continuation<? super HeartWallRsp> coroutine);

    /**
     * Every request here pairs req with rsp = req + 1, under appId 1 and max 6288. Keep a new
     * entry consistent with that pattern.
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1381, rsp = 1382)
    public Object obtainSeatInfo(@SmartParam("ssid") long ssid, @NotNull Continuation<? super SkillSeatInfoEntity> coroutine);

    /**
     * Unlike its neighbours this call is not suspending: it returns an Observable and takes sid as
     * well as ssid.
     */
    @NotNull
    @SmartUri(appId = 1, max = 6288, req = 2661, rsp = 2662)
    Observable<SkillSeatInfoEntity> preobtainSeatInfo(@SmartParam("sid") long sid, @SmartParam("ssid") long ssid);

    /**
     * The Java parameter seatNo goes on the wire under the key "seatOrder", so renaming it leaves
     * the protocol unchanged.
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1400, rsp = 1401)
    public Object upToSeat(@SmartParam("ssid") long ssid, @SmartParam("seatOrder") int seatNo, @SmartParam("uid") long uid, @NotNull Continuation<? super BaseEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1402, rsp = 1403)
    public Object downSeat(@SmartParam("ssid") long ssid, @SmartParam("uid") long uid, @NotNull Continuation<? super BaseEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1408, rsp = 1409)
    Object obtainSeatWaitList(@SmartParam("ssid") long ssid, @NotNull Continuation<? super WaitListEntity> coroutine);

    /**
     * seatMode is a nullable Integer, so a null mode can be passed through.
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1406, rsp = 1407)
    public Object updateSeatMode(@SmartParam("ssid") long ssid, @SmartParam("seatMode") @Nullable Integer seatMode, @NotNull Continuation<? super BaseEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1404, rsp = 1405)
    public Object removeUserInWaitList(@SmartParam("ssid") long ssid, @SmartParam("uid") long uid, @NotNull Continuation<? super BaseEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 1414, rsp = 1415)
    public Object meIsManager(@SmartParam("sid") long sid, @SmartParam("ssid") long ssid, @NotNull Continuation<? super MeIsManagerRsp> coroutine);

    /**
     * This call and batchQueryUserManagerRole both set sync = false. Every other request keeps the
     * annotation default.
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2645, rsp = 2646, sync = false)
    public Object queryRoomOwAndManagerList(@SmartParam("roomNo") long roomNo, @NotNull Continuation<? super RoomOwAndManagerListRsp> coroutine);

    /**
     * The manager roles for the whole uid list come back as one String, not a typed entity.
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2643, rsp = 2644, sync = false)
    public Object batchQueryUserManagerRole(@SmartParam("roomNo") long roomNo, @SmartParam("uids") @NotNull List<Long> uids, @NotNull Continuation<? super String> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2647, rsp = 2648)
    public Object reqManageItemsState(@SmartParam("roomNo") long roomNo, @SmartParam("uid") long uid, @NotNull Continuation<? super VoiceTextEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2651, rsp = 2652)
    public Object disableVoice(@SmartParam("roomNo") long roomNo, @SmartParam("uid") long uid, @NotNull Continuation<? super BaseEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2649, rsp = 2650)
    public Object enableVoice(@SmartParam("roomNo") long roomNo, @SmartParam("uid") long uid, @NotNull Continuation<? super BaseEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2657, rsp = 2658)
    public Object disableText(@SmartParam("roomNo") long roomNo, @SmartParam("uid") long uid, @NotNull Continuation<? super BaseEntity> coroutine);

    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2655, rsp = 2656)
    public Object enableText(@SmartParam("roomNo") long roomNo, @SmartParam("uid") long uid, @NotNull Continuation<? super BaseEntity> coroutine);

    /**
     * The seconds argument goes out as an int under the key "seconds".
     */
    @Nullable
    @SmartUri2(appId = 1, max = 6288, req = 2659, rsp = 2660)
    public Object kickOff(@SmartParam("roomNo") long roomNo, @SmartParam("uid") long uid, @SmartParam("seconds") int seconds, @NotNull Continuation<? super BaseEntity> coroutine);

    // Kotlin companion object singleton
    @NotNull
    final ZensaTraApi2.Companion Companion = ZensaTraApi2.Companion.INSTANCE;

    /**
     * The private constructor and the static INSTANCE keep this class to a single instance.
     */
    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    /**
     * Unlike the callback broadcasts below, this one takes no callback and gives its results
     * through the returned __a. It also uses max 6188.
     */
    @Nullable
    @AlleLia2(appId = 1, max = 6188, min = 3030)
    public __a<DoubleAvatarRsp> doubleAvatarBroadcast();

    /**
     * Each broadcast registers a callback typed with its payload class and returns a String.
     */
    @NotNull
    @AlleLia(appId = 1, max = 6288, min = 2525, sync = false)
    public String heartBroadcast(@NotNull BroadcastCallback<HeartWallRsp> callback);

    /**
     * min 1382 matches the rsp of obtainSeatInfo, but this broadcast uses max 6188 rather than
     * 6288.
     */
    @NotNull
    @AlleLia(appId = 1, max = 6188, min = 1382, sync = false)
    public String seatInfoBroadCast(@NotNull BroadcastCallback<SkillSeatInfoEntity> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6188, min = 1413, sync = false)
    public String userTipsBroadCast(@NotNull BroadcastCallback<String> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6188, min = 1417, sync = false)
    public String waitListBroadCast(@NotNull BroadcastCallback<String> callback);

    /**
     * This is the only broadcast marked sync = true.
     */
    @NotNull
    @AlleLia(appId = 1, max = 6288, min = 2641, sync = true)
    public String roomManagerChangeBroadcast(@NotNull BroadcastCallback<String> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6188, min = 1411, sync = false)
    public String messageBroadCast(@NotNull BroadcastCallback<String> callback);

    /**
     * This broadcast and the five after it set no sync value, so they take the annotation default.
     */
    @NotNull
    @AlleLia(appId = 1, max = 6988, min = 1001)
    public String roomNewRedPackageBroadcast(@NotNull BroadcastCallback<String> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6988, min = 1003)
    public String roomRedPackageAwardResultBroadcast(@NotNull BroadcastCallback<String> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6188, min = 2763)
    public String roomHourRankListChangeBroadcast(@NotNull BroadcastCallback<String> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6188, min = 2762)
    public String roomRankingListChangeBroadcast(@NotNull BroadcastCallback<RoomRankingChangeBroadcastInfo> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6288, min = 2886)
    public String roomTopicInfoUpdateBroadcast(@NotNull BroadcastCallback<String> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6688, min = 2822)
    public String roomInviteUpSeatBroadcast(@NotNull BroadcastCallback<RoomInviteUpSeatBroadcastInfo> callback);

    @NotNull
    @AlleLia(appId = 1, max = 6688, min = 2830)
    public String roomSeatSvgaBroadcast(@NotNull BroadcastCallback<String> callback);

    /**
     * min 6666 is the only value above 3000 among these broadcasts.
     */
    @NotNull
    @AlleLia(appId = 1, max = 6688, min = 6666, sync = false)
    public String compereGreetInfoBroadCast(@NotNull BroadcastCallback<String> callback);


}
