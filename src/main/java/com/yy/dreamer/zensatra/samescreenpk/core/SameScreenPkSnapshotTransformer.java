/*
 * Builds a SameScreenPkSnapshot from older SeatWrapper seat data. transformFromSeatWrapper returns
 * null for a null wrapper or an empty user list. It turns the first user into the host through
 * transformToMember. Each later non-null user with a positive uid becomes a SeatEntry through
 * transformToSeatSnapshot, indexed by its list position. The remaining constructor arguments are
 * constants, the current time and an empty second seat list.
 */
package com.yy.dreamer.zensatra.samescreenpk.core;

import pkapi.HostInfo;
import pkapi.SameScreenPkSnapshot;
import pkapi.SeatEntry;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser;
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 新接口快照层历史字段转换器。
 */
public final class SameScreenPkSnapshotTransformer {
    public final static SameScreenPkSnapshotTransformer instance = new SameScreenPkSnapshotTransformer();

    private SameScreenPkSnapshotTransformer() {
    }

    /**
     * 将旧链路的 SeatWrapper 转换为同屏 PK 快照：首位用户作为己方主播，其余有效用户作为座位。
     */
    public final SameScreenPkSnapshot transformFromSeatWrapper(SeatWrapper seatWrapper) {
        Object[] objArr = new Object[2];
        objArr[0] = "transformFromSeatWrapper";
        objArr[1] = seatWrapper;
        LogInjectManager.info("Inject_SameScreenPkSnapshotTransformer", objArr);
        if (seatWrapper == null) {
            Logger.info(
                    "SameScreenPkSnapshotTransformer",
                    "transformFromSeatWrapper: seatWrapper is null"
            );
            return null;
        }
        List users = seatWrapper.getUsers();
        if (users == null || users.isEmpty()) {
            Logger.info(
                    "SameScreenPkSnapshotTransformer",
                    "transformFromSeatWrapper: no users in seatWrapper"
            );
            return null;
        }
        Logger.info(
                "SameScreenPkSnapshotTransformer",
                "transformFromSeatWrapper: users=" + users.size()
        );
        List arrayList = new ArrayList();
        // position is the user's position in the list. Position 0 is the host and never becomes a seat.
        // Seat indices keep the list position even when earlier users are skipped, e.g. users
        // [host, null, uid 5] give one seat with index 2.
        int position = 0;
        for (Object next : users) {
            int nextPosition = position + 1;
            // position goes negative only if the counter wraps past Integer.MAX_VALUE. That case throws
            // instead of producing a negative seat index.
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            SeatUser seatUser = (SeatUser) next;
            // A null user is skipped here without calling transformToSeatSnapshot. The uid check
            // happens inside that method, so a skipped user still advances position.
            SeatEntry transformToSeatSnapshot = (position != 0 && seatUser != null) ? transformToSeatSnapshot(seatUser, position) : null;
            if (transformToSeatSnapshot != null) {
                arrayList.add(transformToSeatSnapshot);
            }
            position = nextPosition;
        }
        // The host is built only when users.get(0) is non-null, and getOrNull reads that same
        // element. A null first user therefore leaves the host null, while later users can still
        // become seats.
        return new SameScreenPkSnapshot(
                2,
                0L,
                1,
                0L,
                System.currentTimeMillis(),
                (users.get(0) != null) ? transformToMember((SeatUser) CollectionsKt.getOrNull(users, 0)) : null,
                null,
                0,
                0,
                arrayList,
                CollectionsKt.emptyList(),
                null,
                null,
                0L,
                0,
                0,
                null,
                null,
                0L, 0L, 0L, 0L, 0L, 0L, false
        );
    }

    /**
     * seatIndex is the user's position in the wrapper list, never 0, as passed by
     * transformFromSeatWrapper.
     */
    private final SeatEntry transformToSeatSnapshot(SeatUser seatUser, int seatIndex) {
        Object[] objArr = new Object[3];
        objArr[0] = "transformToSeatSnapshot";
        objArr[1] = seatUser;
        objArr[2] = seatIndex;
        LogInjectManager.info(
                "Inject_SameScreenPkSnapshotTransformer",
                objArr
        );
        // A uid of 0 or below yields no seat. For example, uid 0 at position 3 is dropped, and the
        // next user still gets index 4.
        if (seatUser.getUid() <= 0) {
            return null;
        }
        return new SeatEntry(seatIndex, transformToMember(seatUser));
    }

    private final HostInfo transformToMember(SeatUser seatUser) {
        LogInjectManager.info(
                "Inject_SameScreenPkSnapshotTransformer",
                new Object[]{"transformToMember", seatUser}
        );
        // A null nick or nickExt becomes an empty string. The other SeatUser fields pass through
        // as they are, and the last argument is always an empty string.
        return new HostInfo(
                seatUser.getUid(),
                seatUser.getNick() != null ? seatUser.getNick() : "",
                seatUser.getNickExt() != null ? seatUser.getNickExt() : "",
                seatUser.getAvatar(),
                seatUser.getContribution(),
                seatUser.getChannelCharm(),
                seatUser.getInteractionValue(),
                seatUser.getAvatarBorder(),
                ""
        );
    }
}
