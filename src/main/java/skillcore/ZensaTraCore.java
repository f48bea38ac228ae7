package skillcore;

import com.yy.mobile.plugin.fennero.core.lantaren.bean.SeatPosition;
import com.yy.mobile.plugin.fennero.core.zensatra.UpSeatListener;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.HeartWallRsp;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatValueType;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.WaitListEntity;

import events.webview.ZensaTraRankingChangeEventArgs;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.CoroutineScope;

/**
 * The skill room's seat core: the seat list of the current channel and its watchers, the wait
 * list, the manager and compere roles, seat locks and the up/down-seat and invite requests.
 * Looked up through Darts (the zensatra factory proxy maps it to ZensaTraCoreImpl); the tree also
 * names it SkillRoomCore, IZensaTraCore and CompereSeatQuery.
 *
 * Seats are keyed by their index: 0 is the compere (host) seat, 1..8 the guest seats. A seat order
 * sent to the room server is the index plus one, and 0 lets the server pick a seat.
 *
 * Written in Java so that callers may read the getters as properties (cacheSeatListInfo) or call
 * them (getCacheSeatListInfo()); its two suspend calls stand in ZensaTraCoreRequests.
 */
public interface ZensaTraCore extends ZensaTraCoreRequests {

    /** The seat users of the current channel by seat index; empty seats have no entry. */
    ConcurrentHashMap<Integer, SeatUser> getCacheSeatListInfo();

    /** The room owner's info sent with the seat list, or null. */
    SeatUser getCacheRoomOwInfo();

    /** The user on seat 0, or null when it is empty. */
    SeatUser getCompereUser();

    /** The uid on seat 0, 0 when it is empty. */
    long getCompereUid();

    /** The seated user with this uid, or null. */
    SeatUser getCacheSeatUserByUid(long uid);

    /** 1: anyone takes an empty seat; 2: users join the wait list and a manager seats them. */
    int getSeatMode();

    /** What the seat badge shows. */
    SeatValueType getSeatValueType();

    /** The wait list of the current channel, in order. */
    List<WaitListEntity.User> getCacheWaitUserList();

    /** The last heart-wall answer of the current channel, or null. */
    HeartWallRsp getHeartWallRspByCache();

    /** The last room ranking broadcast, or null. */
    ZensaTraRankingChangeEventArgs getCacheRoomRankData();

    /** The seat order (index plus one) of the first empty unlocked guest seat, or null. */
    Integer getFirstEmptySeatIndexOrNull();

    /** True once the seat list of the current channel has arrived. */
    boolean isReqLoadSeatListDone();

    boolean isInSeat(long uid);

    /** The seat index of uid, -1 when not seated. */
    int getSeatOrder(long uid);

    /** Whether the seat at this index is locked. */
    boolean isSeatLock(int index);

    /** Whether a guest seat is empty and unlocked. */
    boolean hasEmptySeat();

    boolean meInSeat();

    boolean meInSeatWaitList();

    /** Whether I sit on seat 0. */
    boolean meIsCompere();

    boolean meIsManager();

    boolean meIsRoomOw();

    /** Managers and the compere may switch the room's game. */
    boolean hasGameSwitchPower();

    /** The manager type of uid in this room, 0 for none. */
    int getUserManagerType(long uid);

    /** Emits the seat map each time it changes. */
    Observable<ConcurrentHashMap<Integer, SeatUser>> watchSeatListInfoChange();

    /** Emits the wait list each time it changes. */
    Observable<List<WaitListEntity.User>> watchSeatWaitListChange();

    /** Emits whether I am a manager each time the manager list changes. */
    Observable<Boolean> watchManagerRoleChangeChange();

    /** Emits the seat mode each time it changes. */
    Observable<Integer> watchSeatModeChange();

    void addOrUpdateSeatPosition(int index, SeatPosition position);

    ConcurrentHashMap<Long, SeatPosition> getAllSeatPosition();

    SeatPosition getSeatPositionByOrder(int index);

    List<SeatPosition> getSeatPositionByOrderList(List<Integer> indexList);

    /** Puts uid on the seat with this order (0: the server picks), toasts and tells the listener. */
    void upSeat(CoroutineScope scope, long uid, int seatOrder, UpSeatListener listener);

    /** Takes me up to a seat, or onto the wait list where the seat mode asks for it. */
    void selfUpToSeat(CoroutineScope scope, UpSeatListener listener);

    /** Takes me down from my seat. */
    void selfDownSeat(CoroutineScope scope, boolean showToast, boolean needIntercept);

    /** The same as selfDownSeat with a toast. */
    void selfLeaveSeat(CoroutineScope scope);

    /** The same as selfDownSeat with a toast. */
    void leaveSeat(CoroutineScope scope);

    /** The same as selfDownSeat with a toast. */
    void downSeat(CoroutineScope scope);

    /** Answers a seat invitation: 1 accepts, 0 declines. */
    void inviteConfirm(int op);
}
