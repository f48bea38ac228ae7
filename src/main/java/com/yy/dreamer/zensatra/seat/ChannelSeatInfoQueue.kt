/*
 * Keeps the most recent ChannelSeatInfo entries, keyed by "sid_ssid", up to capacity (3 by
 * default), in access order, so the least recently added or read entry is evicted first.
 * addOrUpdate and get both move an entry to the tail, and getLatest reads the tail.
 */
package com.yy.dreamer.zensatra.seat

import com.baidu.yy.mobile.pandora.base.LogInjectManager

class ChannelSeatInfoQueue(private val capacity: Int = 3) {

    // 使用LinkedHashMap来维护插入顺序
    private val queue = LinkedHashMap<String, ChannelSeatInfo>()

    /**
     * The branches run in order. If the tail's matchChannel accepts the new info, the tail value
     * is replaced under its old key and nothing is reordered. If the key already exists, it is
     * removed and then re-added at the tail with no eviction, since the size does not grow. If the
     * queue is full, the head is dropped first. For example, with capacity 3 and keys A, B, C,
     * adding D leaves B, C, D.
     */
    fun addOrUpdate(channelSeatInfo: ChannelSeatInfo) {
        LogInjectManager.info("Inject_ChannelSeatInfoQueue", arrayOf<Any?>("addOrUpdate", channelSeatInfo))
        val key = "${channelSeatInfo.getSid()}_${channelSeatInfo.getSsid()}"
        when {
            // 如果最后一个元素的 sid 和 ssid 与新增的 channelSeatInfo 相同,则更新该值
            queue.isNotEmpty() && queue.values.last().matchChannel(channelSeatInfo) -> {
                val lastKey = queue.keys.last()
                queue[lastKey] = channelSeatInfo
                return
            }

            // 如果存在相同的 key,则移除该元素,然后添加新元素
            queue.containsKey(key) -> {
                queue.remove(key)
            }

            // 如果队列已满,则移除最旧的元素,然后添加新元素
            queue.size >= capacity -> {
                val oldestKey = queue.keys.first()
                queue.remove(oldestKey)
            }

            else -> {
                // 队列未满,直接添加新元素
            }
        }
        queue[key] = channelSeatInfo
    }

    /**
     * A hit is moved to the tail, so reading an entry protects it from the next eviction.
     */
    operator fun get(sid: Long, ssid: Long): ChannelSeatInfo? {
        LogInjectManager.info("Inject_ChannelSeatInfoQueue", arrayOf<Any?>("get", sid, ssid))
        val key = "${sid}_$ssid"
        val channelSeatInfo = queue[key]
        channelSeatInfo?.let {
            // The entry is removed before it is put back because reassigning an existing key in an
            // insertion-ordered LinkedHashMap keeps its old position.
            queue.remove(key)
            queue[key] = it
        }
        return channelSeatInfo
    }

    fun getLatest(): ChannelSeatInfo? {
        LogInjectManager.info("Inject_ChannelSeatInfoQueue", arrayOf<Any?>("getLatest"))
        return if (queue.isNotEmpty()) queue.values.last() else null
    }
}
