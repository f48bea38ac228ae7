/*
 * Tracks which hit sources each uid has, in a map kept in insertion order, plus a FIFO queue of
 * the uids that carry OTHER. addOrUpdate merges a source into a uid and queues the uid the first
 * time it gains OTHER. It then keeps the queue at three or fewer by dropping the oldest uid along
 * with all of its sources. clearSelf strips SELF from every uid, drops uids left with no source,
 * then trims the queue. Every removal path clears a uid from both containers, and the outcome
 * objects tell the caller what to update elsewhere.
 */
package com.yy.dreamer.midatia.quickgift

import com.yy.mobile.util.log.Logger

/**
 * 勿热区动画"命中表"：纯 Kotlin 层的命中队列状态容器，不包含任何 UI 逻辑。
 *
 * 维护两份映射 / 集合：
 * 1. [activeSources]：uid → 关联来源集合（[HitSource]），用 LinkedHashMap 保持插入顺序
 * 2. [otherQueue]：OTHER 来源 uid 按 FIFO 顺序排队，超容时按此顺序淘汰
 *
 * OTHER 队列超过 3 个时，最早进入的 uid 会被淘汰。
 */
class MidaTiaQuickGiftHitRegistry {

    /**
     * isNew is true only when the uid had no entry before this call; evictUid is the uid dropped
     * by this call's capacity check, or null.
     */
    data class UpdateOutcome(val isNew: Boolean, val evictUid: Long?)

    data class ClearSelfOutcome(val fullyRemoved: Set<Long>, val evicted: Set<Long>)

    /**
     * A uid sits in otherQueue exactly when its set here contains OTHER, because every path that
     * adds or removes OTHER-bearing uids updates both containers.
     */
    private val activeSources: LinkedHashMap<Long, MutableSet<HitSource>> = linkedMapOf()
    private val otherQueue: ArrayDeque<Long> = ArrayDeque()

    /**
     * 添加或更新一个命中（无 UI 操作）。
     * @return UpdateOutcome(isNew=true) 表示首次加入命中表；
     *         UpdateOutcome(evictUid!=null) 表示本次因容量触发淘汰了某个 uid（淘汰者关联全部来源）。
     */
    fun addOrUpdate(uid: Long, source: HitSource): UpdateOutcome {
        val existing = activeSources[uid]
        if (existing == null) {
            activeSources[uid] = mutableSetOf(source)
            if (source == HitSource.OTHER) {
                otherQueue.addLast(uid)
            }
            // Only one uid can join the queue per call, so at most one eviction is needed: with
            // queue [a,b,c], a new OTHER uid d gives [a,b,c,d], and a is removed with all its
            // sources, SELF included, and returned.
            val evicted = enforceCapacity()
            (logState("add", uid, source, evicted))
            return UpdateOutcome(isNew = true, evictUid = evicted)
        }

        /**
         * This is read before the add so a uid is queued only once; a repeated OTHER hit does not
         * move it to the back, so it keeps its original eviction turn.
         */
        val alreadyContainsOther = HitSource.OTHER in existing
        existing.add(source)
        if (!alreadyContainsOther && source == HitSource.OTHER) {
            otherQueue.addLast(uid)
        }
        val evicted = enforceCapacity()
        (logState("merge", uid, source, evicted))
        return UpdateOutcome(isNew = false, evictUid = evicted)
    }

    /** 判断给定 uid 是否已存在于命中表。 */
    fun contains(uid: Long): Boolean = activeSources.containsKey(uid)

    /** 从命中表中移除指定 uid。 */
    fun remove(uid: Long) {
        val removed = activeSources.remove(uid)
        // A SELF-only uid is not in the queue, so this does nothing for it.
        otherQueue.remove(uid)
        (Logger.debug("MidaTiaQuickGiftHitReg", "remove uid=$uid removed=${removed != null} ${stateSummary()}"))
    }

    /**
     * 清理 [HitSource.SELF] 来源：
     * - 每个 uid 移除 SELF；若该 uid 来源集合变空则彻底清除该 uid。
     * - 随后 OTHER 队列仍超过容量时，按 FIFO 顺序淘汰。
     * @return fullyRemoved：完全从命中表剥离的 uid 集合；evicted：因容量超限被淘汰的 uid 集合。
     */
    fun clearSelf(): ClearSelfOutcome {
        val fullyRemoved = mutableSetOf<Long>()
        val it = activeSources.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val uid = entry.key
            val sources = entry.value
            // This is true only if SELF was present, so uids that have only OTHER are left
            // untouched.
            val removed = sources.remove(HitSource.SELF)
            if (removed && sources.isEmpty()) {
                // Removing through the iterator lets entries be dropped while the map is being
                // walked.
                it.remove()
                otherQueue.remove(uid)
                fullyRemoved.add(uid)
            }
        }
        val evicted = mutableSetOf<Long>()
        // Unlike enforceCapacity, this loops until the queue holds at most three, evicting oldest
        // first and dropping each evicted uid with all its sources.
        while (otherQueue.size > 3) {
            val removeUid = otherQueue.removeFirst()
            activeSources.remove(removeUid)
            evicted.add(removeUid)
        }
        (Logger.debug("MidaTiaQuickGiftHitReg", "clearSelf fullyRemoved=$fullyRemoved evicted=$evicted ${stateSummary()}"))
        return ClearSelfOutcome(fullyRemoved, evicted)
    }

    /** 清空整个命中表。 */
    fun clear() {
        activeSources.clear()
        otherQueue.clear()
        (Logger.debug("MidaTiaQuickGiftHitReg", "clear ${stateSummary()}"))
    }


    /**
     * This removes at most one uid, the queue head, and only when the queue exceeds three.
     */
    private fun enforceCapacity(): Long? {
        return if (otherQueue.size > 3) {
            val removeUid = otherQueue.removeFirst()
            activeSources.remove(removeUid)
            removeUid
        } else {
            null
        }
    }

    private fun stateSummary(): String = "activeUids=${activeSources.keys} otherQueue=$otherQueue " +
            "activeCount=${activeSources.size} otherCount=${otherQueue.size}"

    private fun logState(action: String, uid: Long, source: HitSource, evictUid: Long?) {
        Logger.debug(
            "MidaTiaQuickGiftHitReg",
            "addOrUpdate action=$action uid=$uid source=$source evictUid=$evictUid ${stateSummary()}",
        )
    }

    companion object
}
