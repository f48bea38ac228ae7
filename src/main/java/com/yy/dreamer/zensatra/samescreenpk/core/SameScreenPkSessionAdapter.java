/*
 * Maps a pk API SameScreenPkSnapshot to a room-layer SameScreenPkSession, or returns null when the
 * snapshot is to be ignored. adapt rejects a null snapshot, stage 3, any pkType other than 2, and
 * unknown stages. It maps stages 0, 1 and 2 to PREPARE, PLAYING and RESULT_HOLD and filters both
 * seat lists through toRoomSlot. Other fields are copied through, apart from a clamped remaining
 * countdown, empty maps for null score maps and a self uid read from the self host.
 */
package com.yy.dreamer.zensatra.samescreenpk.core;

import pkapi.HostInfo;
import pkapi.SameScreenPkSnapshot;
import pkapi.SeatEntry;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;

/**
 * 负责将接口层 SameScreenPkSnapshot 适配为房间层稳定 SameScreenPkSession。
 *
 * 注意：
 * 1. 只依赖 SameScreenPkSnapshot 数据本身。
 * 2. adapt 中只做 DTO -> 房间层值对象映射，不推导结果状态。
 */
public final class SameScreenPkSessionAdapter {
    public final static SameScreenPkSessionAdapter instance = new SameScreenPkSessionAdapter();

    private SameScreenPkSessionAdapter() {
    }

    public final SameScreenPkSession adapt(SameScreenPkSnapshot snapshot) {
        LogInjectManager.info("Inject_SameScreenPkSessionAdapter", new Object[]{"adapt", snapshot});
        if (snapshot == null) {
            return null;
        }
        // Stage 3 is rejected before the pkType check, so it returns null without writing the
        // pkType log line.
        if (snapshot.getStage() == 3) {
            return null;
        }
        SameScreenPkStage stage;
        if (snapshot.getPkType() != 2) {
            Logger.info(
                    "SameScreenPkSessionAdapter",
                    "adapt: ignored non-same-screen pkType=" + snapshot.getPkType() + " roundId=" + snapshot.getRoundId()
            );
            return null;
        }
        int rawStage = snapshot.getStage();
        // Each stage other than 0, 1 or 2 (for example 7) is logged and gives null, so callers
        // never get a session with an unmapped stage.
        if (rawStage != 0) {
            if (rawStage != 1) {
                if (rawStage != 2) {
                    String illegal6 = "adapt: ignored unknown stage=" + snapshot.getStage() + " roundId=" + snapshot.getRoundId();
                    Logger.info("SameScreenPkSessionAdapter", illegal6);
                    return null;
                } else {
                    stage = SameScreenPkStage.RESULT_HOLD;
                }
            } else {
                stage = SameScreenPkStage.PLAYING;
            }
        } else {
            stage = SameScreenPkStage.PREPARE;
        }
        SameScreenPkStage mappedStage = stage;

        // Seat order from the snapshot is kept. getSelfSeats and getRivalSeats must be non-null,
        // because the loops iterate them directly.
        ArrayList<SeatEntry> selfSlots = new ArrayList<>();
        for (SeatEntry seat : (Iterable<SeatEntry>) snapshot.getSelfSeats()) {
            SeatEntry slot = toRoomSlot(seat);
            if (slot != null) {
                selfSlots.add(slot);
            }
        }
        ArrayList<SeatEntry> rivalSlots = new ArrayList<>();
        for (SeatEntry seat : (Iterable<SeatEntry>) snapshot.getRivalSeats()) {
            SeatEntry slot = toRoomSlot(seat);
            if (slot != null) {
                rivalSlots.add(slot);
            }
        }

        // The remaining countdown is countdownEnd minus nowTime, floored at 0. For example, end
        // 5000 and now 3200 give 1800, while now 6000 gives 0. Null score maps become empty maps,
        // and the self uid is 0 when there is no self host.
        return new SameScreenPkSession(mappedStage,
                snapshot.getSelfHost(),
                snapshot.getRivalHost(),
                snapshot.getSelfHostLiveType(),
                snapshot.getRivalHostLiveType(),
                selfSlots,
                rivalSlots,
                snapshot.getRoundId(),
                snapshot.getPkType(),
                Math.max(0L, snapshot.getCountdownEnd() - snapshot.getNowTime()),
                snapshot.getSettlement(),
                snapshot.getRoomInfo(),
                snapshot.getMatchId(),
                snapshot.getOpenPkPublicScreen(),
                snapshot.getStatus(),
                snapshot.getSelfScores() != null ? snapshot.getSelfScores() : java.util.Collections.<Long, String>emptyMap(),
                snapshot.getRivalScores() != null ? snapshot.getRivalScores() : java.util.Collections.<Long, String>emptyMap(),
                snapshot.getRivalUid(),
                snapshot.getSid(),
                snapshot.getSsid(),
                snapshot.getSelfHost() != null ? snapshot.getSelfHost().getUid() : 0L,
                snapshot.getSelfSid(),
                snapshot.getSelfSsid());
    }

    /**
     * Drops a seat at index 0 that holds a user, logging a warning with that uid. Every other
     * seat, including an empty seat at index 0, is returned unchanged.
     */
    private final SeatEntry toRoomSlot(SeatEntry seat) {
        String message;
        LogInjectManager.info("Inject_SameScreenPkSessionAdapter", new Object[]{"toRoomSlot", seat});
        if (seat.getSeatIndex() == 0 && seat.getUser() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("toRoomSlot: ignore guest on host seat, seatIndex=");
            stringBuilder.append(seat.getSeatIndex());
            stringBuilder.append(", uid=");
            HostInfo user = seat.getUser();
            message = stringBuilder.append((user != null) ? Long.valueOf(user.getUid()) : null).toString();
            Logger.warn(
                    "SameScreenPkSessionAdapter",
                    message
            );
            return null;
        }
        return seat;
    }
}
