package com.yy.dreamer.plugin.liveanchorapi

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stand-in for the live-anchor plug-in's live context: who goes live (role 1 = compere), with what
 * (liveType; the type asked for at the start is initialLiveType), in which game, and whether the
 * live is on (liveStarted) or was cut off and waits to be resumed (pendingRecovery). The room
 * subclasses it for its business API and to persist the type.
 */
abstract class LiveContext(role: Int = -1, liveType: LiveType? = null, gameType: Int = 0) {
    var role: Int = role
    var liveType: LiveType? = liveType
    var gameType: Int = gameType
    var initialLiveType: LiveType? = liveType

    /** Set while a publish of this context is in flight. */
    var isPublishing: Boolean = false

    /** Set when a video start had to fall back to audio (no right, no camera). */
    var isDowngraded: Boolean = false
        private set

    val liveStarted = AtomicBoolean(false)
    val pendingRecovery = AtomicBoolean(false)

    /** The plug-in's id of the current live session (0 before the first success). */
    var liveId: Int = 0
        private set

    private var biz: BizApi? = null

    val currentLiveType: LiveType? get() = liveType

    fun liveType(): LiveType? = liveType

    fun role(): Int = role

    /** The type the start asks for: the one set for the start, else the context's type. */
    fun requestedLiveType(): LiveType? = initialLiveType ?: liveType

    fun liveActiveFlag(): AtomicBoolean = liveStarted

    fun getSessionId(): Int = liveId

    fun switchLiveType(type: LiveType) {
        liveType = type
    }

    /** The context's business API, made once. */
    fun bizApi(): BizApi = biz ?: createBizApi().also { biz = it }

    /** Falls back to an audio live (the video start was refused). */
    fun switchToAudio() {
        if (requestedLiveType() == LiveType.VIDEO || liveType == LiveType.VIDEO) isDowngraded = true
        liveType = LiveType.AUDIO
    }

    abstract fun createBizApi(): BizApi

    open fun onLiveSuccess(liveType: LiveType, code: Int) {
        this.liveType = liveType
        liveStarted.set(true)
        pendingRecovery.set(false)
        liveId = nextLiveId++
    }

    open fun onLiveStopped() {
        liveStarted.set(false)
        pendingRecovery.set(false)
    }

    open fun onSwitchSuccess(liveType: LiveType) {
        this.liveType = liveType
    }

    private companion object {
        var nextLiveId = 1
    }
}
