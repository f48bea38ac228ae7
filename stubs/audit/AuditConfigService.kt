package audit

/** Stand-in for the host's audit settings service (looked up through Darts). */
class AuditConfigService {
    var zwAuditConfig: ZwAuditConfig? = null
    var marketAuditConfig: MarketAuditConfig? = null
    var greadGodConfig: GreadGodConfig? = null
}

/** Stand-in for the host's switch for the skill (team) entries on user cards. */
class GreadGodConfig(var isShowGreatGod: Boolean = false)

/** Stand-in for the host's privacy-lock switch. */
class ZwAuditConfig(var isObbeViaLockEnable: Boolean = true)

/** Stand-in for the host's market-audit switch. */
class MarketAuditConfig(var isMarketAudit: Boolean = false)
