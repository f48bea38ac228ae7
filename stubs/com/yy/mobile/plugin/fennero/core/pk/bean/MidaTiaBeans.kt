package com.yy.mobile.plugin.fennero.core.pk.bean

/**
 * Stand-in for the host PK module's team-fight (MidaTia) beans, as the room server sends them:
 * a team's score, a contributor of a team, a guest's team and hat, a team's contributor list.
 */
class MidaTiaBattleInfo(val team: Int = 0, val charm: Long = 0L)

class MidaTiaContributorRankInfo(
    val uid: Long? = null,
    val avatar: String? = null,
    val nick: String? = null,
    val amount: Long? = null
)

/** The hat a guest wears in the round: its mobile resource (an image URL). */
class MidaTiaTitleInfo(val mobileRc: String? = null)

class MidaTiaGuestInfo(val uid: Long? = null, val team: Int? = null, val titleInfo: MidaTiaTitleInfo? = null)

class MidaTiaContributorTeamInfo(val team: Int = 0, val topList: List<MidaTiaContributorRankInfo>? = null)
