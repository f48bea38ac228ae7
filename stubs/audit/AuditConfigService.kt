package audit

/** Stand-in for the host's audit settings service (looked up through Darts). */
class AuditConfigService {
    var zwAuditConfig: ZwAuditConfig = ZwAuditConfig()
    var marketAuditConfig: MarketAuditConfig? = null
    var greadGodConfig: GreadGodConfig? = null
    var webOrNativeConfig: WebOrNativeConfig? = null
    /** The animation switches for low-end devices (the PK score bar). */
    var performanceConfig: PerformanceConfig? = null
    /** The live rooms' switches (the UGC live room's mixed player). */
    var voiceLiveConfig: VoiceLiveConfig? = null

    /** The audit switches of the voice rooms (the defaults when the host loaded none). */
    fun getZWAuditConfig(): ZwAuditConfig = zwAuditConfig
}

/** Stand-in for the host's switch for the skill (team) entries on user cards. */
class GreadGodConfig(var isShowGreatGod: Boolean = false)

/** Stand-in for the host's privacy-lock switch, its real-name-before-mic switch and the menu's audit switches. */
class ZwAuditConfig(var isObbeViaLockEnable: Boolean = true, var isOpenMicRealNameCheckEnable: Boolean = false) {
    /** The room share entry and the UGC game-live entry of the "more" menu. */
    var isChannelShareRoomEnable: Boolean = true
    var isUgcLiveLockEnable: Boolean = true
}

/** Stand-in for the host's market-audit switch. */
class MarketAuditConfig(var isMarketAudit: Boolean = false)

/** Stand-in for the host's list of web pages that open as native screens instead. */
class WebOrNativeConfig(var blackList: Set<String> = emptySet()) {
    fun isHitBlackList(url: String): Boolean = blackList.any { url.startsWith(it) }
}

/** Stand-in for the host's animation switches: frame animation on or off and its frame count. */
class PerformanceConfig(var animationFrameEnable: Boolean = false, var animationFrames: Int = 120)
/** Stand-in for the host's live-room switches: 1 turns the mixed player's video off while the room is in the background. */
class VoiceLiveConfig(var disableVideoWhenBackground: Int = 0) {
    /** 0 shows the UGC live room's sound button over the video. */
    var soundBtnDisable: Int = 0
}
