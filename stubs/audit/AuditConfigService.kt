package audit

/** Stand-in for the host's audit settings service (looked up through Darts). */
class AuditConfigService {
    var zwAuditConfig: ZwAuditConfig? = null
    var marketAuditConfig: MarketAuditConfig? = null
}

/** Stand-in for the host's privacy-lock switch. */
class ZwAuditConfig(var isObbeViaLockEnable: Boolean = true)

/** Stand-in for the host's market-audit switch. */
class MarketAuditConfig(var isMarketAudit: Boolean = false)
