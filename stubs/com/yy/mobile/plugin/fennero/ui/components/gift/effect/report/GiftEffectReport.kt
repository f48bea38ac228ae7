package com.yy.mobile.plugin.fennero.ui.components.gift.effect.report

import com.yy.mobile.util.log.Logger
import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the host's gift-effect report: each effect's start and end, paired by id (logged). */
object GiftEffectReport {
    private val started = ConcurrentHashMap<String, Long>()

    private val urls = ConcurrentHashMap<String, String>()

    /** What was reported, in order: "start <url>" and "end <url>". */
    val history: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun start(type: ReportEffectType, url: String, uuid: String) {
        started[uuid] = System.currentTimeMillis()
        urls[uuid] = url
        history += "start $url"
        Logger.info("GiftEffectReport", "start $type $url $uuid")
    }

    fun end(uuid: String) {
        val begin = started.remove(uuid) ?: return
        history += "end ${urls.remove(uuid)}"
        Logger.info("GiftEffectReport", "end $uuid after ${System.currentTimeMillis() - begin} ms")
    }

    /** The effects started and not yet ended. */
    fun playing(): Set<String> = started.keys
}

/** The kinds of gift effect the host reports. */
enum class ReportEffectType {
    SkillCard
}
