/*
 * Binds a server game snapshot's team seats to numbered UI slots and keeps a reverse lookup from
 * user to slot. from() picks one layout mode from the snapshot stage, then walks each team's seats
 * in order and places them into that team's view slots. seatNoOfSlot, slotOfUid and summary() only
 * read the maps built there. Nothing changes a binding after construction, so a new snapshot needs
 * a new from() call.
 */
package com.yy.dreamer.heartmatch.model

import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchSeatInfo
import com.yy.mobile.util.log.YLog

/**
 * 用户绑定状态快照的 seatNo 到 slot 绑定结果。
 */
internal data class HeartMatchSeatBinding(
    /** 当前使用的布局模式。 */
    val mode: HeartMatchLayoutMode,
    /** slot 到用户绑定状态快照的映射。 */
    val slots: Map<Int, HeartMatchSeatInfo>,
    /** 用户标识到 slot 的映射。 */
    private val uidToSlot: Map<Long, Int>,
    /** 当前绑定数据所属局号。 */
    private val roundId: String,
    /** 当前绑定数据所属版本。 */
    private val version: Long,
    /** 局面快照解析后是否可直接驱动渲染。 */
    val ready: Boolean,
) {
    /**
     * EMPTY is the only binding with ready false, which tells "no snapshot yet" apart from a built
     * binding that holds no seats.
     */
    companion object {
        /** 空绑定结果，处于未就绪状态。 */
        val EMPTY = HeartMatchSeatBinding(
            mode = HeartMatchLayoutMode.CIRCLE,
            slots = emptyMap(),
            uidToSlot = emptyMap(),
            roundId = "",
            version = 0L,
            ready = false,
        )

        /**
         * 根据服务权威数据生成 slot 绑定结果。
         *
         * @param info 服务权威局面快照；为空时返回未就绪绑定。
         * @return slot 绑定结果；数据不完整时仍返回可诊断的局部绑定。
         */
        fun from(info: HeartMatchGameKeyInfo?): HeartMatchSeatBinding {
            if (info == null) {
                return EMPTY
            }
            // The mode is computed once per snapshot, so every team in it is laid out with the
            // same mode.
            val mode = HeartMatchSeatLayout.layoutModeOf(info.stage)
            val slots = HashMap<Int, HeartMatchSeatInfo>()
            val uidToSlot = HashMap<Long, Int>()
            // Teams are processed in list order, and a later team's seat replaces an earlier one
            // if their view slots overlap.
            info.teams.forEach { team ->
                val viewSlots = HeartMatchSeatLayout.viewSlotsOf(mode, team.teamRank)
                // A team rank with no slots in this mode is logged and its seats are dropped,
                // while the other teams are still bound.
                if (viewSlots.isEmpty()) {
                    YLog.warn(
                        "HeartMatchSeatBinding",
                        "from: no view slots for teamRank=${team.teamRank}, mode=$mode",
                    )
                    return@forEach
                }
                // Seats are matched to slots by position: with view slots [3, 4] and three seats,
                // seat 0 goes to slot 3, seat 1 to slot 4, and seat 2 is logged as overflow and
                // skipped.
                team.seats.forEachIndexed { seatIndex, seat ->
                    val slot = viewSlots.getOrNull(seatIndex)
                    if (slot == null) {
                        YLog.warn(
                            "HeartMatchSeatBinding",
                            "from: seats overflow teamRank=${team.teamRank} seatIndex=$seatIndex",
                        )
                        return@forEachIndexed
                    }
                    slots[slot] = seat
                    // Only positive uids enter the reverse map, so empty seats still fill their
                    // slot but can never be found through slotOfUid.
                    if (seat.uid > 0L) {
                        uidToSlot[seat.uid] = slot
                    }
                }
            }
            // ready is true even when teams or seats were dropped, and the warnings above are the
            // only trace of a partial binding.
            return HeartMatchSeatBinding(
                mode = mode,
                slots = slots,
                uidToSlot = uidToSlot,
                roundId = info.roundId,
                version = info.version,
                ready = true,
            )
        }
    }

    /**
     * 读取 slot 对应的服务 seatNo。
     *
     * @param slot UI slot 编号，合法范围为 1..6。
     * @return 服务 seatNo；slot 无绑定时返回 null。
     */
    fun seatNoOfSlot(slot: Int): Int? = slots[slot]?.seatNo

    /**
     * 读取用户标识对应的 UI slot。
     *
     * @param uid 用户标识；非正数用户固定返回 -1。
     * @return 用户所在 UI slot；用户无可渲染位置时返回 -1。
     */
    fun slotOfUid(uid: Long): Int = uidToSlot[uid] ?: -1

    /** 生成单行诊断摘要。 */
    fun summary(): String {
        // The summary always lists slots 1 to 6, and an unbound slot prints a null seat and
        // display with uid and fate 0.
        val slotSummary = (1..6).joinToString(",") { slot ->
            val seat = slots[slot]
            "$slot->seat${seat?.seatNo}(display=${seat?.seatNo?.let { HeartMatchSeatLayout.displayNoOf(it) }})" +
                "(uid=${seat?.uid ?: 0L})(fate=${seat?.currentFateValue ?: 0L})"
        }
        return "ready=$ready mode=$mode roundId=$roundId version=$version slots=$slotSummary"
    }
}
