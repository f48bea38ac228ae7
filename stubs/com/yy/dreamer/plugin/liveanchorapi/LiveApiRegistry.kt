package com.yy.dreamer.plugin.liveanchorapi

/**
 * Stand-in for the live-anchor plug-in's API registry: the trace and business API that the room
 * injected (the streaming engine reports to the one and asks the other), and the camera state
 * that the preview and the settings panel change (front/back, mirror).
 */
object LiveApiRegistry : CameraApi {
    @Volatile
    private var trace: LiveTraceApi? = null

    @Volatile
    private var biz: BizApi? = null

    @Volatile
    override var isFrontCamera: Boolean = true
        private set

    @Volatile
    override var isUseMirror: Boolean = false
        private set

    val instance: LiveApiRegistry get() = this

    fun inject(traceApi: LiveTraceApi, bizApi: BizApi) {
        trace = traceApi
        biz = bizApi
    }

    fun getTraceApi(): LiveTraceApi? = trace

    fun getBizApi(): BizApi? = biz

    /** Drops the injected business API (the trace stays). */
    fun removeBizApi() {
        biz = null
    }

    fun resetFrontCamera() {
        isFrontCamera = true
    }

    fun enableMirror(enable: Boolean) {
        isUseMirror = enable
    }

    fun onSwitchCamera() {
        isFrontCamera = !isFrontCamera
    }

    /** Forgets everything (a new process). */
    fun reset() {
        trace = null
        biz = null
        isFrontCamera = true
        isUseMirror = false
    }
}

/**
 * Stand-in for the live-anchor plug-in's dialog registry: the room's real-name and violation dialog
 * showers, which a start uses when the anchor's server status asks for them.
 */
object RoomDetailProvider {
    @Volatile
    var realNameDialogShower: ILiveRealNameDialogShower? = null
        private set

    @Volatile
    var punishmentDialogShower: ILivePunishmentDialogShower? = null
        private set

    fun addRealNameDialogShower(shower: ILiveRealNameDialogShower) {
        realNameDialogShower = shower
    }

    fun addPunishmentDialogShower(shower: ILivePunishmentDialogShower) {
        punishmentDialogShower = shower
    }

    fun reset() {
        realNameDialogShower = null
        punishmentDialogShower = null
    }
}
